package jalririo;

/** Whether one watcher is inside the tear's pocket, with a wider margin to stay than to enter. */
public final class PocketTracker {

    /** Half-thickness of the slab across the tear's plane. */
    private static final double ENTER_SLAB = 1.5;
    private static final double STAY_SLAB = 3.0;
    /** Scale of the tear's outline while already inside. */
    private static final double STAY_MARGIN = 1.2;

    private boolean inside;

    /** The entry rule the server and the client share: a tall tear, not yet mostly collapsed, past tick 30. */
    public static boolean canEnter(float height, float collapse, float tk) {
        return height > 6.0F && collapse > 0.25F && tk >= 30.0F;
    }

    public boolean update(double side, double lateral, double up, float height, float width, boolean canEnter,
            double distance) {
        double half = height * 0.5;
        if (half <= 0.0 || distance > half * STAY_MARGIN + width + STAY_SLAB || !(inside || canEnter)) {
            inside = false;
            return false;
        }
        double scale = inside ? STAY_MARGIN : 1.0;
        double slab = inside ? STAY_SLAB : ENTER_SLAB;
        // The opening narrows toward the tips like an ellipse: full width at the middle, none at +-half.
        double v = up / (half * scale);
        inside = Math.abs(v) <= 1.0 && Math.abs(side) <= slab
                && Math.abs(lateral) <= 0.5 * width * scale * Math.sqrt(1.0 - v * v);
        return inside;
    }

    public boolean isInside() {
        return inside;
    }

    public void reset() {
        inside = false;
    }
}
