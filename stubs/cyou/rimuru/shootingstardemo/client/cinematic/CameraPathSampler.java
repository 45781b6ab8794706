// Stand-in for the host mod's CameraPathSampler: the cast point a camera shot is framed on.
package cyou.rimuru.shootingstardemo.client.cinematic;

import net.minecraft.world.phys.Vec3;

public final class CameraPathSampler {
    private final Vec3 target;

    public CameraPathSampler(Vec3 target) {
        this.target = target;
    }

    public Vec3 a() {
        return target;
    }
}
