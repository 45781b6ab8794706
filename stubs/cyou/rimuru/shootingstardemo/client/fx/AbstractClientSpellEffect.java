// Stand-in for the host mod's AbstractClientSpellEffect: base of a client-side spell visual.
package cyou.rimuru.shootingstardemo.client.fx;

import cyou.rimuru.shootingstardemo.client.cinematic.CameraPathSampler;
import cyou.rimuru.shootingstardemo.client.render.PostProcessProgramSetup;
import cyou.rimuru.shootingstardemo.client.render.PostProcessingParameters;
import cyou.rimuru.shootingstardemo.net.SpellEffectPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractClientSpellEffect {
    protected final Vec3 o;
    protected final Vec3 p;
    final SpellEffectPayload payload;
    private final CameraPathSampler sampler;
    int age;

    protected AbstractClientSpellEffect(SpellEffectPayload payload) {
        this.payload = payload;
        this.o = new Vec3(payload.ox(), payload.oy(), payload.oz());
        this.p = new Vec3(payload.tx(), payload.ty(), payload.tz());
        this.sampler = new CameraPathSampler(p);
    }

    /** Effect time: whole ticks since added plus the frame's partial tick. */
    public float c(CameraRenderContext context) {
        return age + context.partialTick();
    }

    public CameraPathSampler e() {
        return sampler;
    }

    /** Playback speed: the cast's speed. */
    public float j() {
        return payload.speed();
    }

    /** Adds this frame's post-process programs. */
    public void a(CameraRenderContext context, List<PostProcessProgramSetup> programs) {
    }

    /** Runs client tick {@code tick} of the effect. */
    protected void a(Minecraft mc, ClientLevel level, int tick) {
    }

    /** Adds this frame's screen tint and flash. */
    public void a(CameraRenderContext context, PostProcessingParameters parameters) {
    }

    /** Render range around the target. */
    public double a() {
        return 256.0;
    }

    /** Cleanup when the effect ends. */
    protected void h() {
    }
}
