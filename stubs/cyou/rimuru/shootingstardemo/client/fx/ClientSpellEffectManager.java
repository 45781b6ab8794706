// Stand-in for the host mod's ClientSpellEffectManager: runs client spell effects, shakes and labels.
package cyou.rimuru.shootingstardemo.client.fx;

import cyou.rimuru.shootingstardemo.client.render.PostProcessProgramSetup;
import cyou.rimuru.shootingstardemo.client.render.PostProcessingParameters;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public final class ClientSpellEffectManager {
    private static final List<AbstractClientSpellEffect> EFFECTS = new ArrayList<>();
    private static final List<Shake> SHAKES = new ArrayList<>();
    private static final List<Label> LABELS = new ArrayList<>();
    private static Vec3 camera = Vec3.ZERO;
    private static int clientTick;

    private ClientSpellEffectManager() {
    }

    public static void a(AbstractClientSpellEffect effect) {
        EFFECTS.add(effect);
    }

    public static void a(Vec3 origin, float amount, double range) {
        SHAKES.add(new Shake(origin, amount, range, clientTick));
    }

    public static void a(String text, Vec3 at, int color) {
        LABELS.add(new Label(text, at, color, clientTick));
    }

    /** Camera position of the last rendered frame. */
    public static Vec3 c() {
        return camera;
    }

    /** One client tick: ticks every effect at its age, ending those past their skill's duration [driver]. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        for (AbstractClientSpellEffect effect : new ArrayList<>(EFFECTS)) {
            effect.a(mc, mc.level, effect.age);
            effect.age++;
            int index = effect.payload.skillIndex();
            int duration = index >= 0 && index < SkillRegistry.e.size() ? SkillRegistry.e.get(index).f() : 0;
            if (effect.age > duration) {
                effect.h();
                EFFECTS.remove(effect);
            }
        }
        clientTick++;
    }

    /** Renders one frame: collects the programs and screen parameters of effects in range [driver]. */
    public static Frame render(CameraRenderContext context) {
        camera = context.camera();
        List<PostProcessProgramSetup> programs = new ArrayList<>();
        PostProcessingParameters parameters = new PostProcessingParameters();
        for (AbstractClientSpellEffect effect : EFFECTS) {
            if (camera.distanceTo(effect.p) <= effect.a()) {
                effect.a(context, programs);
                effect.a(context, parameters);
            }
        }
        return new Frame(programs, parameters);
    }

    public static List<AbstractClientSpellEffect> effects() {
        return List.copyOf(EFFECTS);
    }

    public static List<Shake> shakes() {
        return List.copyOf(SHAKES);
    }

    public static List<Label> labels() {
        return List.copyOf(LABELS);
    }

    public record Frame(List<PostProcessProgramSetup> programs, PostProcessingParameters parameters) {
    }

    public record Shake(Vec3 origin, float amount, double range, int tick) {
    }

    public record Label(String text, Vec3 pos, int color, int tick) {
    }
}
