package jalririo;

/** Tick offsets of one cast. Duration and cooldown also feed {@code RiftSkill}. */
public final class RiftTimeline {

    private RiftTimeline() {
    }

    // ---- acts (ticks after cast) ------------------------------------------------

    /** The rift tears open. */
    public static final int TEAR_START = 0;
    /**
     * Acts overlap: distortion starts at 110, before the tear ends at 170, and the aftermath
     * starts at 760 while the shockwave runs to 830.
     */
    public static final int TEAR_END = 170;

    /** Distortion. */
    public static final int DISTORT_START = 110;
    public static final int DISTORT_END = 460;

    /** Pull toward the rift. */
    public static final int PULL_START = 150;
    public static final int PULL_END = 640;

    /** Local terrain folding. */
    public static final int FOLD_START = 330;
    public static final int FOLD_END = 650;

    /** Buildup. */
    public static final int BUILDUP_START = 600;

    /** Hold, then collapse. */
    public static final int HOLD_START = 660;
    public static final int COLLAPSE_START = 700;

    /** Flash. */
    public static final int FLASH = 745;

    /** The rift closes while the shockwave still runs. */
    public static final int RIFT_CLOSED = 750;
    public static final int SHOCK_END = 830;

    /** Aftermath. */
    public static final int AFTERMATH_START = 760;

    /** Total spell duration and cast-to-cast cooldown. */
    public static final int DURATION = 920;
    public static final int COOLDOWN = 1200;

    // ---- flags ------------------------------------------------------------------

    public static final int FLAG_TERRAIN = 1;
    /**
     * Distinct powers of two, so flags combine with bitwise OR and are tested with AND.
     */
    public static final int FLAG_PULL = 2;
    public static final int FLAG_VORTEX = 4;

    // ---- easing ------------------------------------------------------------------

    /** Smoothstep from 0 at {@code from} to 1 at {@code to}, clamped outside. */
    public static float ramp(float t, float from, float to) {
        // The denominator is floored at 0.001 so that from == to cannot divide by zero; the ramp
        // then goes straight to 1 just past that tick. Example: ramp(410, 330, 650) gives x = 0.25
        // and a result of 0.15625.
        float x = Math.max(0.0F, Math.min(1.0F, (t - from) / Math.max(to - from, 0.001F)));
        return x * x * (3.0F - 2.0F * x);
    }

    /** The smoothed fold progress. */
    public static float foldProgress(float t) {
        return ramp(t, FOLD_START, FOLD_END);
    }

    /** Raw band progress 0..1 over FOLD_START..FOLD_END. */
    public static float foldProgressLinear(float t) {
        // Unsmoothed. At t = 410 this gives 0.25, where foldProgress gives 0.15625.
        return Math.max(0.0F, Math.min(1.0F, (t - FOLD_START) / (FOLD_END - FOLD_START)));
    }
}
