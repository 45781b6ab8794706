// Stand-in for the host mod's CinematicCameraController: plays the sequence it is handed; c() says if cutscenes are on.
package cyou.rimuru.shootingstardemo.client.cinematic;

public final class CinematicCameraController {
    private static boolean enabled = true;
    private static CameraPathSequence playing;

    private CinematicCameraController() {
    }

    public static boolean c() {
        return enabled;
    }

    public static void a(CameraPathSequence sequence) {
        playing = sequence;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static CameraPathSequence playing() {
        return playing;
    }

    /** Camera pose {@code ticks} after play started, at the sequence's speed; null when none. */
    public static CameraPose pose(float ticks) {
        return playing == null ? null : playing.pose(ticks * playing.speed);
    }
}
