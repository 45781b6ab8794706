package jalririo;

/** The tear's shape over the cast, shared by the server spell and the client so both see the same rift. */
public final class RiftGeometry {

    /** Full height and opening of the standing tear, in blocks. */
    private static final float HEIGHT = 72.0F;
    private static final float WIDTH = 8.0F;

    private RiftGeometry() {
    }

    /** Unit horizontal {x, z} from the cast origin to the target, or the caster's facing when too close. */
    public static double[] facing(double ox, double oz, double tx, double tz, float yaw) {
        double dx = tx - ox;
        double dz = tz - oz;
        double len = Math.hypot(dx, dz);
        if (len < 1.0E-3) {
            double rad = Math.toRadians(yaw);
            return new double[] {-Math.sin(rad), Math.cos(rad)};
        }
        return new double[] {dx / len, dz / len};
    }

    /**
     * Tears open over the tear act (half height at tick 70), stands, swells by a third in the buildup and
     * sinks to a quarter as it collapses.
     */
    public static float height(float tk) {
        return HEIGHT * RiftTimeline.ramp(tk, RiftTimeline.TEAR_START, 140.0F)
                * (1.0F + 0.33F * RiftTimeline.ramp(tk, RiftTimeline.BUILDUP_START, RiftTimeline.HOLD_START))
                * (0.25F + 0.75F * collapseScale(tk));
    }

    /** Opens after the tear has risen, through the rest of the tear act. */
    public static float width(float tk) {
        return WIDTH * RiftTimeline.ramp(tk, 20.0F, RiftTimeline.TEAR_END)
                * (1.0F + 0.5F * RiftTimeline.ramp(tk, RiftTimeline.BUILDUP_START, RiftTimeline.HOLD_START));
    }

    /** 1 until COLLAPSE_START, easing to 0 at RIFT_CLOSED. */
    public static float collapseScale(float tk) {
        return 1.0F - RiftTimeline.ramp(tk, RiftTimeline.COLLAPSE_START, RiftTimeline.RIFT_CLOSED);
    }

    /** The tear's middle sits half its height above the target, so it stands on the ground. */
    public static float centerOffsetY(float tk) {
        return height(tk) * 0.5F;
    }
}
