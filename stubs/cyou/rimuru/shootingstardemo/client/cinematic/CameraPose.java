// Stand-in for the host mod's CameraPose: where the camera is, what it looks at, its fov and roll.
package cyou.rimuru.shootingstardemo.client.cinematic;

import net.minecraft.world.phys.Vec3;

public record CameraPose(Vec3 pos, Vec3 look, float fov, float roll) {
    public CameraPose lerp(CameraPose to, float w) {
        return new CameraPose(pos.lerp(to.pos, w), look.lerp(to.look, w),
                fov + (to.fov - fov) * w, roll + (to.roll - roll) * w);
    }
}
