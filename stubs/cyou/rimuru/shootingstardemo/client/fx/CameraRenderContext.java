// Stand-in for the host mod's CameraRenderContext: the camera of the frame being rendered.
package cyou.rimuru.shootingstardemo.client.fx;

import net.minecraft.world.phys.Vec3;

public record CameraRenderContext(Vec3 camera, float partialTick) {
    /** A world point relative to the camera. */
    public Vec3 a(Vec3 world) {
        return world.subtract(camera);
    }
}
