/*
 * Runs one rift cast on the client, built from a RiftFxPayload. start copies the payload into a
 * SpellEffectPayload for the base class, registers the effect and, for the caster with cutscenes
 * enabled, plays the camera path. Each frame the two CameraRenderContext hooks turn tk into
 * timeline strengths, feeding uniforms to a "rift_world" post-process program and adding a
 * vignette and flash tint, while a(mc, level, tk) fires sounds, labels and shakes on fixed ticks.
 * The pocket fields carry state between frames and are reset in h.
 */
package jalririo.client;

import cyou.rimuru.shootingstardemo.client.fx.AbstractClientSpellEffect;
import cyou.rimuru.shootingstardemo.client.fx.CameraRenderContext;
import cyou.rimuru.shootingstardemo.client.render.PostProcessProgramSetup;
import cyou.rimuru.shootingstardemo.client.render.PostProcessingParameters;
import cyou.rimuru.shootingstardemo.net.SpellEffectPayload;
import cyou.rimuru.shootingstardemo.registry.SoundRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import jalririo.PocketTracker;
import jalririo.RiftConfig;
import jalririo.RiftGeometry;
import jalririo.RiftTimeline;
import jalririo.fold.FoldMath;
import jalririo.net.RiftFxPayload;

public final class RiftClientEffect extends AbstractClientSpellEffect {

    private static final int CYAN = 0x3CF0FF;
    private static final int VIOLET = 0x9B6BFF;
    private static final int PALE = 0xE9DFFF;
    private static final int VIGNETTE = 0x1A0A3A;

    private final RiftFxPayload fx;
    private final boolean caster;
    private final boolean terrain;
    private final int terrainRadius;

    private final Vec3 side;
    private final Vec3 lateral;
    private final double phase;
    private final float seedUnit;
    private final int bandWidth;
    private final int pitRadius;
    /**
     * Start ticks in ascending order, filled once by the constructor; the frame hook walks the
     * list from its end to reach the newest ripples first.
     */
    private final List<Integer> rippleStarts = new ArrayList<>();

    private final PocketTracker tracker = new PocketTracker();
    /**
     * -1 means no frame has been seen yet, so the first pocket step gets zero elapsed time.
     */
    private float lastTk = -1.0F;
    private float pocketBlend;
    private double latchedSide = -1.0;

    private RiftClientEffect(RiftFxPayload fx, SpellEffectPayload synthetic) {
        super(synthetic);
        this.fx = fx;

        Minecraft mc = Minecraft.getInstance();
        // True only when a local player exists and its id equals the payload's caster id; it gates
        // the labels and the cinematic.
        this.caster = mc.player != null && mc.player.getId() == fx.casterId();

        this.terrain = (fx.flags() & RiftTimeline.FLAG_TERRAIN) != 0;
        this.terrainRadius = fx.terrainRadius();
        double[] facing = RiftGeometry.facing(o.x, o.z, p.x, p.z, fx.yaw());
        this.side = new Vec3(facing[0], 0.0, facing[1]);
        // Side rotated a quarter turn in the horizontal plane, the same construction
        // RiftCameraPath.ring uses.
        this.lateral = new Vec3(-side.z, 0.0, side.x);
        this.phase = FoldMath.sectorPhase(fx.seed());
        // Low 16 bits of the seed scaled to 0..1: 0xFFFF gives 1.0 and 0 gives 0.0.
        this.seedUnit = (fx.seed() & 0xFFFFL) / 65535.0F;
        // At least 6: radius 70 gives 10, and radius 28 gives 4, raised to 6.
        this.bandWidth = Math.max(6, terrainRadius / 7);
        this.pitRadius = Mth.clamp(Math.round(terrainRadius * (float) RiftConfig.pitRadiusFraction), 4, 16);

        // Ripple start ticks; spacing tightens from 30 to 12 ticks as the distortion ramps up.
        int tick = 110;
        while (tick < 700) {
            rippleStarts.add(tick);
            // The (int) cast truncates the spacing, and the loop stops at the first start of 700
            // or more.
            tick += (int) Mth.lerp(RiftTimeline.ramp(tick, 110.0F, 300.0F), 30.0F, 12.0F);
        }
    }

    static void start(RiftFxPayload fx) {
        ClientBridge.preloadSpaceImage();
        SpellEffectPayload synthetic = new SpellEffectPayload(
                fx.skillIndex(),
                fx.casterId(),
                fx.originX(),
                fx.originY(),
                fx.originZ(),
                fx.targetX(),
                fx.targetY(),
                fx.targetZ(),
                fx.yaw(),
                fx.seed(),
                new int[0],
                0,
                fx.power(),
                fx.speed()
        );
        RiftClientEffect effect = new RiftClientEffect(fx, synthetic);
        ClientBridge.addEffect(effect);
        if (effect.caster && ClientBridge.cutscenesEnabled()) {
            // build reads the effect's radius, side direction and riftMid, all fixed in the
            // constructor, so the effect has to exist before the path is built.
            ClientBridge.playCinematic(RiftCameraPath.build(effect.e(), effect));
        }
    }

    Vec3 sideDirection() {
        return side;
    }

    int radius() {
        return terrainRadius;
    }

    float riftHeight(float tk) {
        return RiftGeometry.height(tk);
    }

    float riftWidth(float tk) {
        return RiftGeometry.width(tk);
    }

    float collapseScale(float tk) {
        return RiftGeometry.collapseScale(tk);
    }

    /**
     * The rift centre for tk: p lifted by RiftGeometry's offset, used by the camera path, the
     * pocket test and the RC uniform.
     */
    Vec3 riftMid(float tk) {
        return p.add(0.0, RiftGeometry.centerOffsetY(tk), 0.0);
    }

    private double shockReach() {
        return terrainRadius * 0.60 + 20.0;
    }

    @Override
    public void a(CameraRenderContext context, List<PostProcessProgramSetup> programs) {
        float tk = c(context);

        // Frames outside 2 to DURATION add no program.
        if (tk < 2.0F || tk > RiftTimeline.DURATION) {
            return;
        }
        float height = riftHeight(tk);
        float width = riftWidth(tk);
        float collapse = collapseScale(tk);

        // Each strength below is a rise ramp times one minus a fall ramp; distort, for one, builds
        // over 110 to 300 and fades over 760 to 860.
        float open = RiftTimeline.ramp(tk, 4.0F, 26.0F);
        float distort = RiftTimeline.ramp(tk, 110.0F, 300.0F)
                * (1.0F - RiftTimeline.ramp(tk, 760.0F, 860.0F));
        float energy = RiftTimeline.ramp(tk, 600.0F, 700.0F)
                * (1.0F - RiftTimeline.ramp(tk, 745.0F, 752.0F));
        float flash = flashAt(tk);

        float front = (float) (terrainRadius * FoldMath.frontFraction(RiftTimeline.foldProgressLinear(tk)));
        float foldGlow = RiftTimeline.ramp(tk, 310.0F, 360.0F)
                * (1.0F - RiftTimeline.ramp(tk, 785.0F, 900.0F));
        float ripple = RiftTimeline.ramp(tk, 110.0F, 170.0F)
                * (1.0F - RiftTimeline.ramp(tk, 715.0F, 745.0F));

        float shockRadius = 0.0F;
        float shockStrength = 0.0F;
        if (tk >= 745.0F) {
            // w eases over 85 ticks from 745; strength falls as 1 − 0.85w, so once w reaches 1 the
            // shock keeps 0.15 of its strength, scaled by a ramp over 745 to 748.
            float w = (float) FoldMath.smooth((tk - 745.0F) / 85.0);
            shockRadius = (float) (shockReach() * w);
            shockStrength = (1.0F - 0.85F * w) * RiftTimeline.ramp(tk, 745.0F, 748.0F);
        }

        float jet = RiftTimeline.ramp(tk, 745.0F, 751.0F)
                * (1.0F - RiftTimeline.ramp(tk, 795.0F, 875.0F));
        float crackReach = 1.55F * RiftTimeline.ramp(tk, 745.0F, 790.0F);
        float crackAlpha = RiftTimeline.ramp(tk, 745.0F, 749.0F)
                * (1.0F - RiftTimeline.ramp(tk, 835.0F, 915.0F));
        // Tick 765 gives 1.0; before 745 it stays 0.
        float sinceFlash = Math.max(0.0F, tk - 745.0F) / 20.0F;

        float[] rip = {-1.0F, -1.0F, -1.0F, -1.0F};
        int slot = 0;
        // Walks newest to oldest, skips starts still ahead of tk and keeps up to four radii of 3 +
        // 1.8 per tick of age that fit the limit; a start 30 ticks old gives 57, dropped when
        // terrainRadius is 40 since the limit is clamp(36, 24, 90) = 36. Unused slots stay −1.
        for (int i = rippleStarts.size() - 1; i >= 0 && slot < 4; i--) {
            int start = rippleStarts.get(i);
            if (start > tk) {
                continue;
            }
            float radius = 3.0F + (tk - start) * 1.8F;
            if (radius <= Mth.clamp(terrainRadius * 0.9, 24.0, 90.0)) {
                rip[slot++] = radius;
            }
        }

        // When nothing would show, both the pocket update and the program are skipped; isInside
        // keeps an active pocket updating, and lastTk is left as it was, so the next step's
        // elapsed time is capped at 4.
        boolean anything = tracker.isInside()
                || jet > 0.001F
                || crackAlpha > 0.001F
                || (height > 0.5F && width > 0.02F && collapse > 0.002F)
                || foldGlow > 0.001F
                || shockStrength > 0.001F
                || ripple > 0.001F;
        if (!anything) {
            return;
        }

        updatePocket(context, tk, height, width, collapse);
        // pocketBlend is weighted by a ramp of collapse over 0 to 0.35, so the pocket does not
        // show until the collapse has begun.
        float pocket = pocketBlend * RiftTimeline.ramp(collapse, 0.0F, 0.35F);
        // While the blend is visible the side recorded in updatePocket is used; otherwise the side
        // follows the camera's position relative to the rift.
        double pocketSide = pocketBlend > 0.01F
                ? latchedSide
                : (context.camera().subtract(riftMid(tk)).dot(side) < 0.0 ? 1.0 : -1.0);

        float bhRadius = 100.0F * collapse;
        // Collapse 0 gives distance 210 and radius 0; collapse 1 gives 600 and 100.
        float bhDistance = 600.0F * (0.35F + 0.65F * collapse);

        Vec3 rc = context.a(riftMid(tk));
        Vec3 gc = context.a(p);
        float visualIntensity = (float) RiftConfig.visualIntensity;
        float terrainFlag = terrain ? 1.0F : 0.0F;
        String space = ClientBridge.spaceImage();
        // shockRadius and shockStrength are reassigned above, and a lambda can only capture
        // effectively final locals, hence these copies.
        float shockRadiusUniform = shockRadius;
        float shockStrengthUniform = shockStrength;
        programs.add(new PostProcessProgramSetup("rift_world", uniforms -> {
            uniforms.a("MilkyWay", space);
            uniforms.a("RC", (float) rc.x, (float) rc.y, (float) rc.z, height);
            uniforms.a("RN", (float) side.x, 0.0F, (float) side.z);
            uniforms.a("RL", (float) lateral.x, 0.0F, (float) lateral.z);
            uniforms.a("RP0", tk / 20.0F, width, open, seedUnit);
            uniforms.a("RP1", distort * visualIntensity, energy, flash, collapse);
            uniforms.a("RX", pocket, bhDistance, bhRadius, (float) pocketSide);
            uniforms.a("FX", jet, crackReach, crackAlpha, sinceFlash);
            uniforms.a("GC", (float) gc.x, (float) gc.y, (float) gc.z, front);
            uniforms.a("GP", pitRadius, shockRadiusUniform, shockStrengthUniform, (float) phase);
            uniforms.a("GQ", foldGlow, terrainFlag, bandWidth, ripple);
            uniforms.a("Rip", rip[0], rip[1], rip[2], rip[3]);
        }));
    }

    private void updatePocket(CameraRenderContext context, float tk, float height, float width, float collapse) {
        // q is the camera relative to the rift midpoint, split below into its side, lateral and
        // vertical parts.
        Vec3 q = context.camera().subtract(riftMid(tk));
        double sideD = q.dot(side);
        boolean canEnter = PocketTracker.canEnter(height, collapse, tk);
        boolean now = tracker.update(sideD, q.dot(lateral), q.y, height, width, canEnter, q.length());
        if (now) {
            // Recorded on every inside frame, so after leaving it holds the side from the last
            // inside frame.
            latchedSide = sideD < 0.0 ? -1.0 : 1.0;
        }

        // Elapsed tk since the previous update, 0 on the first call and at most 4, so a long gap
        // cannot snap the blend.
        float dt = lastTk < 0.0F ? 0.0F : Mth.clamp(tk - lastTk, 0.0F, 4.0F);
        lastTk = tk;
        float target = now ? 1.0F : 0.0F;
        // The blend moves toward 0 or 1 by 1/8 per tick of tk: dt 2 gives a step of 0.25, and a
        // full fade takes 8 ticks.
        float step = dt / 8.0F;
        pocketBlend = pocketBlend < target
                ? Math.min(target, pocketBlend + step)
                : Math.max(target, pocketBlend - step);
        // The shared flag turns on only once the blend passes 0.4, more than 3.2 ticks after
        // entering, and drops as soon as the tracker reports outside.
        PocketClientState.set(now && pocketBlend > 0.4F);
    }

    private float flashAt(float tk) {
        // Rises over 742 to 746 and fades over 746 to 762; both render hooks use it.
        return RiftTimeline.ramp(tk, 742.0F, 746.0F) * (1.0F - RiftTimeline.ramp(tk, 746.0F, 762.0F));
    }

    @Override
    protected void a(Minecraft mc, ClientLevel level, int tk) {
        // Each sound, label and shake cue fires only on an exact tk value.
        sounds(level, tk);
        labels(tk);
        shakes(tk);
    }

    private static void playSound(ClientLevel level, SoundEvent sound, Vec3 pos, float volume, float pitch) {
        if (level != null && sound != null) {
            level.playLocalSound(pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, pitch, false);
        }
    }

    private void sounds(ClientLevel level, int tk) {
        // Some cues play 10 blocks above p, the rest at p itself.
        Vec3 at = p.add(0.0, 10.0, 0.0);
        switch (tk) {
            case 2 -> playSound(level, SoundRegistry.ac, at, 3.0F, 0.7F);
            case 70 -> playSound(level, SoundRegistry.ag, at, 2.5F, 0.8F);
            case 140 -> playSound(level, SoundRegistry.at, at, 2.5F, 0.58F);
            case 300 -> playSound(level, SoundRegistry.at, at, 2.5F, 0.58F);
            case 340 -> playSound(level, SoundRegistry.ah, p, 3.0F, 0.7F);
            case 400 -> playSound(level, SoundRegistry.ai, p, 3.0F, 0.7F);
            case 480 -> playSound(level, SoundRegistry.aj, p, 3.0F, 0.65F);
            case 600 -> playSound(level, SoundRegistry.at, at, 4.0F, 0.38F);
            case 640 -> playSound(level, SoundRegistry.at, at, 4.0F, 0.38F);
            case 745 -> playSound(level, SoundRegistry.B, at, 6.0F, 0.6F);
            case 747 -> playSound(level, SoundRegistry.Z, at, 4.0F, 0.5F);
            case 770 -> playSound(level, SoundRegistry.ak, p, 3.0F, 0.8F);
            default -> {
            }
        }
    }

    private void labels(int tk) {
        if (!caster) {
            return;
        }
        Vec3 top = p.add(0.0, 16.0, 0.0);
        switch (tk) {
            case 20 -> ClientBridge.label("SPACE TEAR", top, CYAN);
            case 130 -> ClientBridge.label("SPATIAL DISTORTION", top, VIOLET);
            case 340 -> ClientBridge.label("SPATIAL FOLDING", top, CYAN);
            case 700 -> ClientBridge.label("RIFT COLLAPSE", top, PALE);
            default -> {
            }
        }
    }

    private void shakes(int tk) {
        double range = Math.max(160.0, terrainRadius * 2.0);
        // Shakes every 40 ticks from 380 to 600, then every 20 from 640 to 740 growing from 0.12
        // toward 0.22, then one strong shake at 745 over 1.5 times the range, which is never below
        // 160.
        if (tk >= 380 && tk <= 600 && tk % 40 == 0) {
            ClientBridge.shake(p, 0.14F, range);
        } else if (tk >= 640 && tk < 745 && tk % 20 == 0) {
            ClientBridge.shake(p, 0.12F + 0.10F * RiftTimeline.ramp(tk, 640.0F, 745.0F), range);
        } else if (tk == 745) {
            ClientBridge.shake(p, 0.95F, range * 1.5);
        }
    }

    @Override
    public void a(CameraRenderContext context, PostProcessingParameters params) {
        float tk = c(context);
        if (tk < 0.0F || tk > RiftTimeline.DURATION) {
            return;
        }
        // 1 at p, falling linearly to 0 at terrainRadius + 700, the same distance a() returns.
        float reach = (float) Mth.clamp(1.0 - context.camera().distanceTo(p) / (terrainRadius + 700.0), 0.0, 1.0);

        // The three ramps sum to at most 0.32 before the fade over 760 to 890.
        float tint = 0.08F * RiftTimeline.ramp(tk, 60.0F, 330.0F)
                + 0.14F * RiftTimeline.ramp(tk, 330.0F, 650.0F)
                + 0.10F * RiftTimeline.ramp(tk, 600.0F, 700.0F);
        tint *= (1.0F - RiftTimeline.ramp(tk, 760.0F, 890.0F));
        params.b(VIGNETTE, tint * reach);

        float flash = flashAt(tk);
        if (flash > 0.01F) {
            params.a(PALE, flash * 1.5F * reach);
        }
    }

    @Override
    public double a() {
        return terrainRadius + 700.0;
    }

    @Override
    protected void h() {
        rippleStarts.clear();
        tracker.reset();
        pocketBlend = 0.0F;
        PocketClientState.clear();
    }
}
