// Stand-in for the host mod's CameraPathSequence: a cutscene made of consecutive camera shots.
package cyou.rimuru.shootingstardemo.client.cinematic;

import java.util.List;

public final class CameraPathSequence {
    public final String group;
    public final String title;
    public final int color;
    public final int startTick;
    public boolean letterbox;
    public boolean hideHud;
    public int fadeTicks;
    public float speed = 1.0F;
    private final CameraPathSampler sampler;
    private final List<CameraKeyframe> shots;

    public CameraPathSequence(CameraPathSampler sampler, String group, String title, int color, int startTick,
            List<CameraKeyframe> shots) {
        this.sampler = sampler;
        this.group = group;
        this.title = title;
        this.color = color;
        this.startTick = startTick;
        this.shots = List.copyOf(shots);
    }

    public CameraPathSequence a() {
        letterbox = true;
        return this;
    }

    public CameraPathSequence c() {
        hideHud = true;
        return this;
    }

    public CameraPathSequence a(int fadeTicks) {
        this.fadeTicks = fadeTicks;
        return this;
    }

    public CameraPathSequence a(float speed) {
        this.speed = speed;
        return this;
    }

    public List<CameraKeyframe> shots() {
        return shots;
    }

    /** Pose at a sequence tick, null outside the shots; a shot eases in from the previous shot's end. */
    public CameraPose pose(float tick) {
        float local = tick - startTick;
        for (int i = shots.size() - 1; i >= 0; i--) {
            CameraKeyframe shot = shots.get(i);
            if (local < shot.from() || local > shot.to()) {
                continue;
            }
            float t = shot.to() > shot.from() ? (local - shot.from()) / (shot.to() - shot.from()) : 1.0F;
            CameraPose pose = shot.shot().a(sampler, tick, t);
            if (i > 0 && local - shot.from() < shot.blend()) {
                CameraKeyframe prev = shots.get(i - 1);
                CameraPose end = prev.shot().a(sampler, prev.to() + startTick, 1.0F);
                float w = (local - shot.from()) / shot.blend();
                pose = end.lerp(pose, w * w * (3.0F - 2.0F * w));
            }
            return pose;
        }
        return null;
    }
}
