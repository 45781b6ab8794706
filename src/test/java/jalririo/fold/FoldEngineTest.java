/*
 * Exercises FoldEngine against a World kept in a hash map of string block states keyed by
 * coordinate text, with flat terrain and no decorations. Each test builds a fresh world, makes an
 * engine with one fixed parameter set and calls advance with a distance and a write budget. The
 * assertions then read the world and the engine's counters. Together they check that columns
 * within the distance are processed, that the pit is dug and that blocks are conserved. They also
 * check that immovable and unloaded columns are skipped, that deposits may reach maxY and how the
 * budget cuts a call short.
 */
package jalririo.fold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FoldEngineTest {

    /** Flat stone up to y 9 and grass at 10 on a 0..63 store; "chest" never moves. */
    static final class MapWorld implements FoldEngine.World<String> {
        /**
         * Keys are "x,y,z"; any position never set reads as air.
         */
        final Map<String, String> blocks = new HashMap<>();
        /**
         * Holds the "x,z" keys of columns that report as not loaded.
         */
        final Set<String> unloaded = new HashSet<>();

        /**
         * Fills from -r - 2 to r + 2 on both axes, two columns beyond the radius, with eleven
         * layers per column: stone at y 0 to 9 and grass at 10.
         */
        MapWorld(int r) {
            for (int x = -r - 2; x <= r + 2; x++) {
                for (int z = -r - 2; z <= r + 2; z++) {
                    for (int y = 0; y <= 10; y++) {
                        set(x, y, z, y == 10 ? "grass" : "stone");
                    }
                }
            }
        }

        public int minY() {
            return 0;
        }

        public int maxY() {
            return 63;
        }

        public boolean isLoaded(int x, int z) {
            return !unloaded.contains(x + "," + z);
        }

        /**
         * Scans down from maxY and returns minY - 1, here -1, for a column that holds only air.
         */
        public int topSolidY(int x, int z) {
            for (int y = maxY(); y >= minY(); y--) {
                if (!isAir(get(x, y, z))) {
                    return y;
                }
            }
            return minY() - 1;
        }

        public String get(int x, int y, int z) {
            return blocks.getOrDefault(x + "," + y + "," + z, "air");
        }

        public void set(int x, int y, int z, String state) {
            blocks.put(x + "," + y + "," + z, state);
        }

        public String air() {
            return "air";
        }

        public boolean isAir(String state) {
            return state.equals("air");
        }

        public boolean movable(String state) {
            return !state.equals("chest");
        }

        public boolean decoration(String state) {
            // No state counts as decoration in this world.
            return false;
        }

        long solid() {
            // Counts non-air entries; the conservation check compares this count before and after
            // a fold.
            return blocks.values().stream().filter(s -> !isAir(s)).count();
        }
    }

    private static FoldEngine<String> engine(MapWorld world) {
        // All tests share these arguments, and the expected depths of 7 at the centre and at the
        // rim hold only for them.
        return new FoldEngine<>(world, new FoldEngine.Params(0, 0, 20, 4, 6, 3, 5, 0, 1.0, 0.0, 1.0, 0.0, 0.0,
                0.0, 42L));
    }

    @Test
    void columnsFoldInwardByDistanceAndThePitIsCleared() {
        MapWorld world = new MapWorld(20);
        long before = world.solid();
        FoldEngine<String> engine = engine(world);

        engine.advance(10.0, Integer.MAX_VALUE);
        int within10 = 0;
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                // Counts the lattice columns with x² + z² ≤ 100, which come to 317: the columns a
                // distance of 10 must have processed.
                within10 += x * x + z * z <= 100 ? 1 : 0;
            }
        }
        assertEquals(within10, engine.processedColumns());
        assertEquals(10, world.topSolidY(15, 0), "beyond the front nothing moves yet");
        // Pit centre: shell 3 + pit depth 6 cleared, but the lowest 8 layers stay.
        assertEquals(7, world.topSolidY(0, 0));

        // Advancing to 21 reaches past the rim column at (20, 0), after which the engine reports
        // itself finished.
        engine.advance(21.0, Integer.MAX_VALUE);
        assertTrue(engine.isFinished());
        assertTrue(engine.columnsMoved() > 0 && engine.blocksMoved() > 0);
        assertEquals(7, world.topSolidY(20, 0), "the rim column's shell left for the inside");
        // Conservation: the solid blocks now, plus those destroyed or lost, must equal the count
        // before the fold.
        assertEquals(before, world.solid() + engine.blocksDestroyed() + engine.blocksLost(),
                "every block is moved, destroyed or lost, never duplicated");
    }

    @Test
    void immovableShellsAndUnloadedColumnsStay() {
        MapWorld world = new MapWorld(20);
        // The chest sits under the grass at column (12, 0), and column (0, 12) is marked unloaded;
        // both lie inside the fold distance.
        world.set(12, 9, 0, "chest");
        world.unloaded.add("0,12");
        FoldEngine<String> engine = engine(world);
        engine.advance(21.0, Integer.MAX_VALUE);

        assertEquals("chest", world.get(12, 9, 0));
        assertEquals("grass", world.get(12, 10, 0));
        // The chest's column keeps its grass top at 10, so it is neither emptied nor built upon.
        assertEquals(10, world.topSolidY(12, 0), "nothing lands on a shell that holds an immovable block");
        assertEquals("grass", world.get(0, 10, 12));
        assertTrue(engine.columnsExcluded() >= 1);
        assertTrue(engine.columnsUnloaded() >= 1);
    }

    @Test
    void depositsFillTheTopBuildableLayer() {
        MapWorld world = new MapWorld(20);
        // Stacking stone up to y 60 leaves only three free layers, so deposits must land right up
        // to the top of the store.
        for (int x = -22; x <= 22; x++) {
            for (int z = -22; z <= 22; z++) {
                for (int y = 11; y <= 60; y++) {
                    world.set(x, y, z, "stone");
                }
            }
        }
        engine(world).advance(21.0, Integer.MAX_VALUE);
        // A key contains ",63," only when y is 63, because x has no comma before it and z has none
        // after it.
        assertTrue(world.blocks.entrySet().stream()
                .anyMatch(e -> e.getKey().contains(",63,") && !world.isAir(e.getValue())), "maxY is inclusive");
    }

    @Test
    void theBudgetStopsAfterTheColumnThatSpendsIt() {
        FoldEngine<String> engine = engine(new MapWorld(20));
        // With a budget of 1 the first column still finishes, so the returned write count exceeds
        // the budget while only one column counts as processed.
        assertTrue(engine.advance(21.0, 1) > 1, "the last column may write past the budget");
        assertEquals(1, engine.processedColumns());
    }
}
