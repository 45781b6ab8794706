package jalririo.fold;

/**
 * Seeded hashes, easing and wedge math shared by the fold, the vortex, the spell and the client glow,
 * so every side derives the same pattern from the cast's seed.
 */
public final class FoldMath {

    private static final double WEDGE = 2.0 * Math.PI / FoldEngine.SECTORS;

    private FoldMath() {
    }

    /** Deterministic value in [0, 1) per seed and cell (splitmix64 finalizer). */
    public static double hashUnit(long seed, int x, int z) {
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 11) * 0x1.0p-53;
    }

    /** A {@code fraction} share of columns takes part; its own salt keeps it apart from the pit roll. */
    public static boolean cellSelected(long seed, int x, int z, double fraction) {
        return hashUnit(seed ^ 0x3C6EF372FE94F82BL, x, z) < fraction;
    }

    /** Smoothstep of x clamped to 0..1. */
    public static double smooth(double x) {
        double c = Math.max(0.0, Math.min(1.0, x));
        return c * c * (3.0 - 2.0 * c);
    }

    /** Per-cast rotation of the wedges, in radians within one wedge. */
    public static double sectorPhase(long seed) {
        return hashUnit(seed ^ 0x1F83D9ABFB41BD6BL, 0, 0) * WEDGE;
    }

    /** Strength of wedge k, 0.55..1.45. */
    public static double sectorFactor(long seed, int k) {
        return 0.55 + 0.9 * hashUnit(seed ^ 0x5BE0CD19137E2179L, k, 0);
    }

    /** Wedge index 0..SECTORS-1 holding angle theta; wedge k starts at phase + k * WEDGE. */
    public static int sectorOf(double theta, double phase) {
        return Math.floorMod((int) Math.floor((theta - phase) / WEDGE), FoldEngine.SECTORS);
    }

    /** Strength at theta: each wedge's factor at its middle, smoothly blended to the next and wrapping. */
    public static double interpolateSector(double[] factors, double theta, double phase) {
        double u = (theta - phase) / WEDGE - 0.5;
        int i = (int) Math.floor(u);
        double a = factors[Math.floorMod(i, factors.length)];
        double b = factors[Math.floorMod(i + 1, factors.length)];
        return a + (b - a) * smooth(u - i);
    }

    /** Extra height of a lifted ring, 0..maxLift. */
    public static int liftFor(double intensity, int maxLift, double profile) {
        if (maxLift <= 0) {
            return 0;
        }
        return (int) Math.round(Math.max(0.0, Math.min(1.0, intensity * profile)) * maxLift);
    }

    /**
     * Share of the radius reached at linear progress 0..1. The square root sweeps equal areas in equal
     * times, so the same number of columns falls due each tick.
     */
    public static double frontFraction(double progress) {
        return Math.sqrt(Math.max(0.0, Math.min(1.0, progress)));
    }
}
