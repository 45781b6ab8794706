/*
 * Pins the shared math with fixed seeds and inputs: the seeded hash and column selection, the
 * sector wedges and their blending, easing and lift, the tear's facing and size over time, and the
 * pocket's entry and stay margins. Each test calls static helpers or one fresh tracker directly,
 * so a failure points at a single rule.
 */
package jalririo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jalririo.fold.FoldEngine;
import jalririo.fold.FoldMath;

/** The rules of FoldMath, RiftGeometry and PocketTracker that the fold, the spell and the client rest on. */
class SharedRulesTest {

    @Test
    void hashesAndColumnSelection() {
        int selected = 0;
        for (int x = 0; x < 100; x++) {
            for (int z = 0; z < 100; z++) {
                double h = FoldMath.hashUnit(7L, x, z);
                assertTrue(h >= 0.0 && h < 1.0);
                assertFalse(FoldMath.cellSelected(7L, x, z, 0.0));
                assertTrue(FoldMath.cellSelected(7L, x, z, 1.0));
                selected += FoldMath.cellSelected(7L, x, z, 0.3) ? 1 : 0;
            }
        }
        // The same cell under two different seeds must hash to different values.
        assertTrue(FoldMath.hashUnit(7L, 3, 4) != FoldMath.hashUnit(8L, 3, 4));
        // 10,000 cells at fraction 0.3 should select about 3000, within 200 either way.
        assertEquals(3000, selected, 200);
    }

    @Test
    void wedgesWrapAndBlendWithoutSteps() {
        long seed = 99L;
        double phase = FoldMath.sectorPhase(seed);
        double wedge = 2.0 * Math.PI / FoldEngine.SECTORS;
        double[] factors = new double[FoldEngine.SECTORS];
        for (int k = 0; k < factors.length; k++) {
            factors[k] = FoldMath.sectorFactor(seed, k);
            assertTrue(factors[k] >= 0.55 && factors[k] <= 1.45);
            double middle = phase + (k + 0.5) * wedge;
            assertEquals(k, FoldMath.sectorOf(middle, phase));
            // An angle one full turn lower still falls in wedge k, because sectorOf wraps with
            // floorMod.
            assertEquals(k, FoldMath.sectorOf(middle - 2.0 * Math.PI, phase), "angles wrap");
            // At a wedge's middle, u equals k exactly, so smooth(0) is 0 and the blend returns
            // factors[k] unchanged.
            assertEquals(factors[k], FoldMath.interpolateSector(factors, middle, phase), 1e-9);
        }
        // Steps of 0.001 radians must change the strength by less than 0.01 everywhere, including
        // across wedge borders and the wrap.
        for (double theta = -Math.PI; theta < Math.PI; theta += 0.001) {
            assertEquals(FoldMath.interpolateSector(factors, theta, phase),
                    FoldMath.interpolateSector(factors, theta + 0.001, phase), 0.01);
        }
    }

    @Test
    void easingFrontAndLift() {
        assertEquals(0.0, FoldMath.smooth(-1.0));
        assertEquals(1.0, FoldMath.smooth(2.0));
        assertEquals(0.5, FoldMath.smooth(0.5), 1e-9);
        assertEquals(0.0, FoldMath.frontFraction(0.0));
        assertEquals(1.0, FoldMath.frontFraction(1.0));
        for (double p = 0.0; p < 1.0; p += 0.01) {
            assertTrue(FoldMath.frontFraction(p + 0.01) >= FoldMath.frontFraction(p));
        }
        assertEquals(0, FoldMath.liftFor(2.0, 0, 1.0));
        // Intensity 2 times profile 1 is clamped to 1, which yields the full 12.
        assertEquals(12, FoldMath.liftFor(2.0, 12, 1.0));
        assertTrue(FoldMath.liftFor(1.0, 12, 0.25) < FoldMath.liftFor(1.0, 12, 0.75));
    }

    @Test
    void tearFacingAndTimeline() {
        // The offset (30, 40) has length 50, so the unit facing is (0.6, 0.8).
        assertArrayEquals(new double[] {0.6, 0.8}, RiftGeometry.facing(0, 0, 30, 40, 0.0F), 1e-9);
        // Origin on the target: Minecraft's yaw, 0 faces +z and 90 faces -x.
        assertArrayEquals(new double[] {0.0, 1.0}, RiftGeometry.facing(5, 5, 5, 5, 0.0F), 1e-9);
        assertArrayEquals(new double[] {-1.0, 0.0}, RiftGeometry.facing(5, 5, 5, 5, 90.0F), 1e-9);

        assertEquals(0.0F, RiftGeometry.height(0.0F));
        assertEquals(0.0F, RiftGeometry.width(0.0F));
        // By tick 30 the tear is already taller than the 6 blocks that canEnter requires.
        assertTrue(RiftGeometry.height(30.0F) > 6.0F && RiftGeometry.width(30.0F) > 0.02F);
        assertEquals(RiftGeometry.height(300.0F), RiftGeometry.height(500.0F), "it stands through the fold");
        assertTrue(RiftGeometry.height(700.0F) > RiftGeometry.height(500.0F), "it swells in the buildup");
        assertEquals(RiftGeometry.height(300.0F) / 2.0F, RiftGeometry.centerOffsetY(300.0F));
        assertEquals(1.0F, RiftGeometry.collapseScale(RiftTimeline.COLLAPSE_START));
        assertEquals(0.0F, RiftGeometry.collapseScale(RiftTimeline.RIFT_CLOSED));
    }

    @Test
    void pocketEntersInsideTheTearAndHoldsAtTheEdge() {
        PocketTracker tracker = new PocketTracker();
        assertFalse(tracker.update(0.0, 0.0, 0.0, 36.0F, 8.0F, false, 0.0), "entry needs canEnter");
        assertFalse(tracker.update(2.0, 0.0, 0.0, 36.0F, 8.0F, true, 2.0), "outside the thin slab");
        // With height 36, half is 18 and up 17 gives v of about 0.944. The allowed lateral is then
        // 4 times sqrt(1 - 0.892), about 1.31, so lateral 3 falls outside.
        assertFalse(tracker.update(0.0, 3.0, 17.0, 36.0F, 8.0F, true, 17.3), "the opening narrows at the tips");
        // Up -10 gives v of about -0.556 and an allowed lateral of about 3.33, so lateral 1 is
        // inside.
        assertTrue(tracker.update(0.0, 1.0, -10.0, 36.0F, 8.0F, true, 10.0));
        // Once inside, the scale of 1.2 and slab of 3 allow side 2.5 and lateral 4.2, which stays
        // under 4.8. This holds even with canEnter false.
        assertTrue(tracker.update(2.5, 4.2, 0.0, 36.0F, 8.0F, false, 4.9), "a wider margin keeps it inside");
        assertFalse(tracker.update(4.0, 0.0, 0.0, 36.0F, 8.0F, false, 4.0));
        assertFalse(tracker.isInside());
        assertTrue(tracker.update(0.0, 0.0, 0.0, 36.0F, 8.0F, true, 0.0));
        // 500 exceeds 18 * 1.2 + 8 + 3 = 32.6, so the tracker drops out even at the tear's centre.
        assertFalse(tracker.update(0.0, 0.0, 0.0, 36.0F, 8.0F, true, 500.0), "beyond the tear's reach");
        tracker.update(0.0, 0.0, 0.0, 36.0F, 8.0F, true, 0.0);
        tracker.reset();
        assertFalse(tracker.isInside());
    }
}
