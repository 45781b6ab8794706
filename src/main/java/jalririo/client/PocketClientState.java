package jalririo.client;

/** Client-wide flag: the camera is inside a rift pocket. */
public final class PocketClientState {

    private static volatile boolean inside;

    private PocketClientState() {
    }

    public static void set(boolean value) {
        inside = value;
    }

    public static void clear() {
        inside = false;
    }

    public static boolean isInside() {
        return inside;
    }
}
