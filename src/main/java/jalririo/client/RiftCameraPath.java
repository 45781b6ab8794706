/*
 * Builds the caster's cinematic camera path for the rift as ten keyframes laid end to end over the
 * numbers 0 to 920. Each keyframe is a lambda that turns a progress value t into a CameraPose,
 * placing the camera with ring around the target it reads from its state and often aiming at the
 * effect's riftMid. Ring distances grow with the rift's radius, and each shot starts from the
 * camera position where the previous one ended.
 */
package jalririo.client;

import cyou.rimuru.shootingstardemo.client.cinematic.CameraKeyframe;
import cyou.rimuru.shootingstardemo.client.cinematic.CameraPathSampler;
import cyou.rimuru.shootingstardemo.client.cinematic.CameraPathSequence;
import cyou.rimuru.shootingstardemo.client.cinematic.CameraPose;

import java.util.ArrayList;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import jalririo.RiftSkill;

final class RiftCameraPath {
    private RiftCameraPath() {
    }

    /**
     * Linear interpolation with no clamping: t = 0 gives from, t = 1 gives to, and t = 0.5 with 80
     * and 72 gives 76.
     */
    private static double mix(float t, double from, double to) {
        return from + (to - from) * t;
    }

    /**
     * Turns away by angle radians about the vertical axis (side is away rotated a quarter turn in
     * the horizontal plane), then steps distance along that direction from target and adds height
     * on y; angle 0 puts the camera straight along away, and dir's y is ignored.
     */
    private static Vec3 ring(Vec3 target, Vec3 away, double angle, double distance, double height) {
        Vec3 side = new Vec3(-away.z, 0.0, away.x);
        Vec3 dir = away.scale(Math.cos(angle)).add(side.scale(Math.sin(angle)));
        return target.add(dir.x * distance, height, dir.z * distance);
    }

    static CameraPathSequence build(CameraPathSampler sampler, RiftClientEffect fx) {
        RiftSkill type = RiftSkill.SPACETIME_RIFT;
        // Ring distances scale with the rift radius but stay within 0.8 to 1.9 times their base:
        // radius 96 gives 2.0, clamped to 1.9, and radius 30 gives 0.625, raised to 0.8. Heights
        // are not scaled.
        double sc = Mth.clamp(fx.radius() / 48.0, 0.8, 1.9);
        Vec3 away = fx.sideDirection();
        // Each shot's closing angle, distance and height equal the next shot's opening ones, so
        // changing where one shot ends means changing where the next begins.
        ArrayList<CameraKeyframe> shots = new ArrayList<>();

        shots.add(CameraKeyframe.a(0, 70,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, 0.0, mix(t, 80.0, 72.0) * sc, mix(t, 16.0, 14.0));
                    return new CameraPose(pos, target.add(0.0, mix(t, 14.0, 18.0), 0.0), 62.0F, 0.0F);
                }));

        shots.add(CameraKeyframe.a(70, 170, 8,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, 0.0, mix(t, 72.0, 60.0) * sc, mix(t, 14.0, 8.0));
                    // 70 + 100t runs over the same 70 to 170 as this keyframe's first two
                    // arguments; later shots follow the same pattern for their own ranges.
                    Vec3 look = fx.riftMid(70.0F + 100.0F * t).add(0.0, 10.0 * t, 0.0);
                    return new CameraPose(pos, look, (float) mix(t, 62.0, 68.0), (float) mix(t, 0.0, -1.5));
                }));

        shots.add(CameraKeyframe.a(170, 330, 10,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, mix(t, 0.0, 0.1), mix(t, 60.0, 100.0) * sc,
                            mix(t, 8.0, 40.0));
                    return new CameraPose(pos, fx.riftMid(170.0F + 160.0F * t).add(0.0, -8.0, 0.0),
                            (float) mix(t, 68.0, 70.0), 0.0F);
                }));

        shots.add(CameraKeyframe.a(330, 470, 12,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, mix(t, 0.1, 0.9), mix(t, 100.0, 112.0) * sc, mix(t, 40.0, 52.0));
                    return new CameraPose(pos, target.add(0.0, mix(t, 28.0, 10.0), 0.0),
                            (float) mix(t, 70.0, 66.0), (float) mix(t, 0.0, 2.0));
                }));

        shots.add(CameraKeyframe.a(470, 600, 12,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, mix(t, 0.9, 0.6), mix(t, 112.0, 130.0) * sc, mix(t, 52.0, 95.0));
                    return new CameraPose(pos, target.add(0.0, mix(t, 10.0, 6.0), 0.0),
                            (float) mix(t, 66.0, 70.0), (float) mix(t, 2.0, 0.0));
                }));

        shots.add(CameraKeyframe.a(600, 700, 12,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, mix(t, 0.6, 0.0), mix(t, 130.0, 82.0) * sc, mix(t, 95.0, 30.0));
                    Vec3 look = target.add(0.0, 6.0, 0.0).lerp(fx.riftMid(600.0F + 100.0F * t),
                            t * t * (3.0F - 2.0F * t));
                    return new CameraPose(pos, look, (float) mix(t, 70.0, 56.0), 0.0F);
                }));

        shots.add(CameraKeyframe.a(700, 745, 6,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, 0.0, mix(t, 82.0, 70.0) * sc, mix(t, 30.0, 24.0));
                    return new CameraPose(pos, fx.riftMid(700.0F + 45.0F * t), (float) mix(t, 56.0, 52.0), 0.0F);
                }));

        shots.add(CameraKeyframe.a(745, 800, 3,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    // Decaying kick added to the third pose value: 16 at t = 0, so this shot opens
                    // at 72 rather than the 52 the previous shot ended on, and about 5.9 at t =
                    // 0.2.
                    float punch = (float) Math.exp(-t * 5.0);
                    Vec3 pos = ring(target, away, mix(t, 0.0, 0.2), mix(t, 70.0, 125.0) * sc, mix(t, 24.0, 30.0));
                    return new CameraPose(pos, target.add(0.0, mix(t, 12.0, 8.0), 0.0),
                            (float) mix(t, 56.0, 68.0) + 16.0F * punch, (float) mix(t, -1.0, 2.0));
                }));

        shots.add(CameraKeyframe.a(800, 900, 10,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, mix(t, 0.2, 0.55), mix(t, 125.0, 150.0) * sc, mix(t, 30.0, 90.0));
                    return new CameraPose(pos, target.add(0.0, mix(t, 8.0, 2.0), 0.0), 66.0F,
                            (float) mix(t, 2.0, 0.0));
                }));

        shots.add(CameraKeyframe.a(900, 920, 8,
                (state, p, t) -> {
                    Vec3 target = state.a();
                    Vec3 pos = ring(target, away, mix(t, 0.55, 0.65), 150.0 * sc, mix(t, 90.0, 86.0));
                    return new CameraPose(pos, target.add(0.0, 2.0, 0.0), 66.0F, 0.0F);
                }));

        return new CameraPathSequence(sampler, type.b(), type.c(), type.d(), 0, shots)
                .a()
                .c()
                .a(2)
                .a(fx.j());
    }
}
