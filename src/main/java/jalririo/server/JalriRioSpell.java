/*
 * Drives a Spacetime Rift cast tick by tick from onTick, with each effect bound to its own tick
 * window. The window order is: effects payload at tick 0, mob pull on even ticks, lazily built
 * terrain fold steps, vortex stepping, a single core strike at FLASH, then a shockwave every
 * fourth tick. The struck set is shared by the strike and the shockwave, so any entity takes
 * damage from this spell at most once. PocketGuard is registered in the constructor and
 * unregistered in onEnd. If the fold engine fails to build, terrain work stops but everything else
 * continues.
 */
package jalririo.server;

import cyou.rimuru.shootingstardemo.magic.SkillParameters;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import jalririo.RiftConfig;
import jalririo.RiftDamage;
import jalririo.RiftGeometry;
import jalririo.RiftSkill;
import jalririo.RiftTimeline;
import jalririo.JalriRioMod;
import jalririo.bridge.MainBridge;
import jalririo.bridge.RiftSpellBase;
import jalririo.fold.FoldEngine;
import jalririo.fold.FoldMath;
import jalririo.net.RiftFxPayload;

/**
 * Spacetime Rift spell.
 *
 * <p>The rift pulls nearby mobs toward the target, folds the terrain inward around it, strikes the
 * core when it collapses and then sends out a damaging shockwave. The spell normally ends after tick
 * 920 and only runs longer while the terrain fold is still unfinished.</p>
 */
public final class JalriRioSpell extends RiftSpellBase {

    /**
     * Extra ticks past DURATION that an unfinished fold may keep the spell alive; isDone ends it
     * after DURATION + 6000 regardless.
     */
    private static final int SAFETY_TICKS = 6000;
    /**
     * Entities beyond the first 64 accepted in a pass get no push that pass.
     */
    private static final int MAX_PULLED_PER_PASS = 64;
    private static final double CORE_RADIUS = 8.0;

    private final int terrainRadius;
    private final boolean terrainOn;
    private final boolean pullOn;
    /**
     * UUIDs already damaged; cleared only in onEnd.
     */
    private final Set<UUID> struck = new HashSet<>();

    /**
     * Null until foldStep first runs, and isDone treats a null engine like a finished fold.
     */
    private FoldEngine<BlockState> engine;
    /**
     * Only created when the vortex is enabled and vortexMaxBlocks is positive, so every use checks
     * for null.
     */
    private VortexDebris vortex;
    private final PocketGuard pocketGuard;
    private boolean fxSent;
    private boolean collapseFired;
    /**
     * Once set, onTick skips foldStep for the rest of the cast, so a throwing createEngine is not
     * retried every tick.
     */
    private boolean engineFailed;

    public JalriRioSpell(ServerPlayer caster, Vec3 target, long seed, SkillParameters parameters) {
        super(RiftSkill.SPACETIME_RIFT, caster, target, seed, parameters);
        this.terrainRadius = RiftConfig.terrainRadius(parameters.b());
        // Both the config switch and MainBridge.mobGriefing must be true; the result is fixed for
        // the whole cast.
        this.terrainOn = RiftConfig.terrainEnabled && MainBridge.mobGriefing(level());
        this.pullOn = RiftConfig.entityPull;
        Vec3 o = castOrigin();
        this.pocketGuard = new PocketGuard(level(), target,
                RiftGeometry.facing(o.x, o.z, target.x, target.z, caster.getYRot()));
        // Paired with the unregister call in onEnd.
        PocketGuard.register(pocketGuard);
    }

    @Override
    protected double broadcastRange() {
        // For example, radius 50 gives 512 and radius 200 gives 600.
        return Math.max(512.0, this.terrainRadius + 400.0);
    }

    @Override
    protected boolean isDone() {
        int t = spellTick();
        // Past the normal lifetime the spell only lingers while the fold is unfinished, up to a safety limit.
        return t > RiftTimeline.DURATION
                && (engine == null || engine.isFinished() || t > RiftTimeline.DURATION + SAFETY_TICKS);
    }

    @Override
    protected void onTick(int tick) {
        if (tick == 0 && !fxSent) {
            fxSent = true;
            sendFx();
        }
        pocketGuard.setSpellTick(tick);
        // Runs on even ticks in the half-open window from PULL_START to PULL_END.
        if (this.pullOn && tick >= RiftTimeline.PULL_START && tick < RiftTimeline.PULL_END && tick % 2 == 0) {
            pullEntities(tick);
        }
        if (this.terrainOn && !this.engineFailed && tick >= RiftTimeline.FOLD_START) {
            // beginTick only runs on ticks where a fold step follows it, while step below runs on
            // every tick once a vortex exists.
            if (this.vortex != null) {
                this.vortex.beginTick();
            }
            foldStep(tick);
        }
        if (this.vortex != null) {
            this.vortex.step(tick);
        }
        // The flag keeps the strike and vortex release to a single time even if FLASH were seen
        // twice.
        if (tick == RiftTimeline.FLASH && !this.collapseFired) {
            this.collapseFired = true;
            strikeCore();
            if (this.vortex != null) {
                this.vortex.close();
                this.vortex.releaseAll(1.1);
            }
        }
        if (tick > RiftTimeline.FLASH && tick <= RiftTimeline.SHOCK_END && tick % 4 == 0) {
            shockwave(tick);
        }
    }

    @Override
    protected void onEnd() {
        PocketGuard.unregister(pocketGuard);
        if (this.vortex != null) {
            // Release any debris still held by the vortex.
            this.vortex.releaseAll(0.0);
            this.vortex = null;
        }
        this.engine = null;
        this.struck.clear();
    }

    private void sendFx() {
        ServerPlayer caster = casterOrNull();
        Vec3 o = castOrigin();
        Vec3 t = target();
        // The vortex bit is only set when terrain folding is also on.
        int flags = (this.terrainOn ? RiftTimeline.FLAG_TERRAIN : 0) | (this.pullOn ? RiftTimeline.FLAG_PULL : 0)
                | (this.terrainOn && RiftConfig.vortexEnabled ? RiftTimeline.FLAG_VORTEX : 0);
        RiftFxPayload payload = new RiftFxPayload(MainBridge.skillIndex(RiftSkill.SPACETIME_RIFT),
                caster == null ? -1 : caster.getId(), o.x, o.y, o.z, t.x, t.y, t.z,
                caster == null ? 0.0F : caster.getYRot(), seed(), parameters().b(),
                parameters().d(), this.terrainRadius, flags, (float) RiftConfig.foldIntensity);
        for (ServerPlayer p : PlayerLookup.around(level(), t, broadcastRange())) {
            if (ServerPlayNetworking.canSend(p, RiftFxPayload.TYPE)) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /** Accelerates nearby mobs toward the rift; the pull ramps up over time. */
    private void pullEntities(int tick) {
        Vec3 center = target().add(0.0, 2.0, 0.0);
        // The base ramp from PULL_START is multiplied by 1 + 1.5 times a second ramp tied to
        // FOLD_START and PULL_END.
        float ramp = RiftTimeline.ramp(tick, RiftTimeline.PULL_START, 270.0F)
                * (1.0F + 1.5F * RiftTimeline.ramp(tick, RiftTimeline.FOLD_START, RiftTimeline.PULL_END));
        double accel = RiftConfig.entityPullAcceleration * ramp;
        int pulled = 0;
        for (LivingEntity e : MainBridge.livingAround(level(), center, RiftConfig.entityPullRadius, casterOrNull())) {
            if (pulled >= MAX_PULLED_PER_PASS) {
                break;
            }
            if (e instanceof Player || MainBridge.isBoss(e) || e.isPassenger()) {
                continue;
            }
            Vec3 to = center.subtract(e.position());
            double dist = to.length();
            // Leaving entities within 3 blocks alone also keeps dist well away from zero in the
            // division below.
            if (dist < 3.0) {
                continue;
            }
            // Vertical acceleration is scaled to 30% so mobs are drawn mostly sideways.
            Vec3 add = new Vec3(to.x / dist * accel, to.y / dist * accel * 0.3, to.z / dist * accel);
            Vec3 cur = e.getDeltaMovement();
            Vec3 next = cur.add(add);
            if (next.length() > RiftConfig.entityPullMaxSpeed) {
                next = next.normalize().scale(RiftConfig.entityPullMaxSpeed);
            }
            // Push only the difference between the current and the capped target velocity.
            e.push(next.x - cur.x, next.y - cur.y, next.z - cur.z);
            pulled++;
        }
    }

    private void foldStep(int tick) {
        if (this.engine == null) {
            try {
                this.engine = createEngine();
            } catch (RuntimeException e) {
                // Setting this flag makes onTick stop calling foldStep.
                this.engineFailed = true;
                JalriRioMod.LOGGER.error(
                        "SS-12 terrain fold could not start; continuing visuals only", e);
                return;
            }
        }
        if (this.engine.isFinished()) {
            return;
        }
        double front;
        if (tick >= RiftTimeline.FOLD_END) {
            // After FOLD_END the front sits one block past the radius, so every remaining column
            // is eligible.
            front = this.terrainRadius + 1.0;
        } else {
            // The front grows with the fold progress until it covers the whole radius.
            double progress = RiftTimeline.foldProgressLinear(tick);
            front = this.terrainRadius * FoldMath.frontFraction(progress);
        }
        // Write budget scales with the column count, capped at 8000 writes per tick.
        long estimated = this.engine.totalColumns() * 9L / 320L;
        int budget = (int) Math.min(8000, Math.max(RiftConfig.blockWritesPerTick, estimated * 3L / 2L));
        this.engine.advance(front, budget);
    }

    private FoldEngine<BlockState> createEngine() {
        ServerLevel level = level();
        BlockPos c = BlockPos.containing(target());
        int r = this.terrainRadius;
        // Pit radius is limited to 4..16; slip scales at 14% of radius within 2..18, so r = 10
        // gives 2, r = 50 gives 7 and r = 200 gives 18.
        int pit = Mth.clamp(Math.round(r * (float) RiftConfig.pitRadiusFraction), 4, 16);
        int slip = Mth.clamp(Math.round(r * 0.14f), 2, 18);
        FoldEngine.Params params = new FoldEngine.Params(
                c.getX(), c.getZ(), r, pit, RiftConfig.pitDepth, RiftConfig.shellDepth,
                slip, RiftConfig.maxLift, RiftConfig.foldIntensity, RiftConfig.removeFraction,
                RiftConfig.columnFraction, RiftConfig.launchFraction, RiftConfig.pitLaunchFraction,
                Math.min(RiftConfig.vortexPeelRadius, r * 0.5), seed());
        if (RiftConfig.vortexEnabled && RiftConfig.vortexMaxBlocks > 0) {
            this.vortex = new VortexDebris(level, target(),
                    Math.min(RiftConfig.vortexPeelRadius, r * 0.5), seed());
        }
        // The vortex is built before the world adapter so the adapter receives it, or null when
        // disabled.
        return new FoldEngine<>(new ServerLevelWorld(level, RiftConfig.excludedBlocks, this.vortex), params);
    }

    private void strikeCore() {
        Vec3 center = target().add(0.0, 2.0, 0.0);
        for (LivingEntity e : MainBridge.livingAround(level(), center, CORE_RADIUS, casterOrNull())) {
            if (canHurt(e)) {
                // Falloff runs from 1 at the center to 0 at CORE_RADIUS; at 4 blocks it is 0.5,
                // giving 40 + 160 × 0.25 = 80 damage.
                double falloff = 1.0 - e.position().distanceTo(center) / CORE_RADIUS;
                hurt(e, (float) (40.0 + 160.0 * falloff * falloff)); // 40..200 before the cap
            }
        }
    }

    /** Expanding ring of damage after the collapse. */
    private void shockwave(int tick) {
        double reach = this.terrainRadius * 0.6 + 20.0;
        // The ring eases outward over 85 ticks after FLASH; radius 100 gives reach 80.
        double wave = reach * FoldMath.smooth((tick - RiftTimeline.FLASH) / 85.0);
        Vec3 center = target();
        // The query reaches 6 blocks past the ring, but only horizontal distance within the ring
        // counts below.
        for (LivingEntity e : MainBridge.livingAround(level(), center, wave + 6.0, casterOrNull())) {
            double d = Math.hypot(e.getX() - center.x, e.getZ() - center.z);
            if (d <= wave && canHurt(e)) {
                // At half of reach the falloff is 0.5, giving 12 + 60 × 0.25 = 27 damage.
                double falloff = 1.0 - Math.min(1.0, d / reach);
                hurt(e, (float) (12.0 + 60.0 * falloff * falloff));
            }
        }
    }

    private boolean canHurt(LivingEntity e) {
        if (this.struck.contains(e.getUUID())) {
            return false;
        }
        // Players in creative or spectator mode are never hurt; other players and all non-player
        // mobs are.
        return !(e instanceof Player p) || (!p.isCreative() && !p.isSpectator());
    }

    private void hurt(LivingEntity e, float amount) {
        // Recording the entity before dealing damage marks it as struck even if the hit itself has
        // no effect.
        this.struck.add(e.getUUID());
        // Every hit is capped by parameters().c().
        e.hurtServer(level(), RiftDamage.source(level(), casterOrNull()), Math.min(parameters().c(), amount));
    }
}
