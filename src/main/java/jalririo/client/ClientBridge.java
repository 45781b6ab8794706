/*
 * Wraps the spell-effect library's short-named static entry points in package-private methods with
 * readable names, so the rest of this package calls these instead. The class holds no state and
 * cannot be instantiated; each method only passes its arguments on and returns what the library
 * call returns.
 */
package jalririo.client;

import cyou.rimuru.shootingstardemo.client.cinematic.CameraPathSequence;
import cyou.rimuru.shootingstardemo.client.cinematic.CinematicCameraController;
import cyou.rimuru.shootingstardemo.client.fx.AbstractClientSpellEffect;
import cyou.rimuru.shootingstardemo.client.fx.AstronomicalVectorMath;
import cyou.rimuru.shootingstardemo.client.fx.ClientSpellEffectManager;
import cyou.rimuru.shootingstardemo.client.render.SpellTextureCache;

import net.minecraft.world.phys.Vec3;

final class ClientBridge {
    private ClientBridge() {
    }

    static void addEffect(AbstractClientSpellEffect effect) {
        ClientSpellEffectManager.a(effect);
    }

    static boolean cutscenesEnabled() {
        return CinematicCameraController.c();
    }

    static void playCinematic(CameraPathSequence sequence) {
        CinematicCameraController.a(sequence);
    }

    static void shake(Vec3 origin, float amount, double range) {
        ClientSpellEffectManager.a(origin, amount, range);
    }

    /**
     * Reads the value stored under the "MilkyWay" key and casts it to String; RiftClientEffect
     * hands this same value to its shader program under the same name.
     */
    static String spaceImage() {
        return (String) AstronomicalVectorMath.ab.get("MilkyWay");
    }

    static void preloadSpaceImage() {
        SpellTextureCache.a(spaceImage());
    }

    static Vec3 cameraPosition() {
        return ClientSpellEffectManager.c();
    }

    static void label(String text, Vec3 at, int color) {
        ClientSpellEffectManager.a(text, at, color);
    }
}
