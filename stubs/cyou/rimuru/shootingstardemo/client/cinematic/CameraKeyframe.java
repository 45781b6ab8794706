// Stand-in for the host mod's CameraKeyframe: one camera shot over ticks from..to.
package cyou.rimuru.shootingstardemo.client.cinematic;

public record CameraKeyframe(int from, int to, int blend, Shot shot) {
    public static CameraKeyframe a(int from, int to, Shot shot) {
        return new CameraKeyframe(from, to, 0, shot);
    }

    /** blend: ticks over which the shot eases in from the previous shot's end pose. */
    public static CameraKeyframe a(int from, int to, int blend, Shot shot) {
        return new CameraKeyframe(from, to, blend, shot);
    }

    public interface Shot {
        /** Pose at sequence tick {@code tick}, t = 0..1 over the shot. */
        CameraPose a(CameraPathSampler state, float tick, float t);
    }
}
