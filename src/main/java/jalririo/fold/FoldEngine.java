package jalririo.fold;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Incremental terrain fold, processed as queued per-column work.
 *
 * <p>This engine computes one source column's complete fold outcome at a time. A column's surface and
 * a bounded number of blocks below it move together toward the center. Columns close to the center
 * are cleared into a pit instead. Unloaded columns are skipped rather than treated as air.</p>
 *
 * <p>The engine is Minecraft-free behind {@link World}.</p>
 */
public final class FoldEngine<S> {

    public static final int SECTORS = 16;

    /** Abstraction over a block store. The type parameter is the cell's state. */
    public interface World<S> {

        int minY();

        /** Inclusive upper build limit. */
        int maxY();

        boolean isLoaded(int x, int z);

        /** Surface height at (x,z), or {@code minY() - 1} where nothing solid exists. */
        int topSolidY(int x, int z);

        S get(int x, int y, int z);

        void set(int x, int y, int z, S state);

        S air();

        boolean isAir(S state);

        /** May this state travel with its column? */
        boolean movable(S state);

        /** Decorations may be wiped when something lands on or moves out from under them. */
        boolean decoration(S state);

        /** Optional physical vortex handoff. Return true only after the block has been removed. */
        default boolean launch(int x, int y, int z, S state, int layer) {
            return false;
        }
    }

    /** Geometry and intensity parameters. */
    public record Params(
            int centerX,
            int centerZ,
            int radius,
            int pitRadius,
            int pitDepth,
            int shellDepth,
            int maxSlip,
            int maxLift,
            double intensity,
            double removeFraction,
            double columnFraction,
            double launchFraction,
            double pitLaunchFraction,
            double launchRadius,
            long seed) { }

    private final World<S> world;
    private final Params params;

    /** Column offsets sorted by squared distance from the center, then by coordinate. */
    private final long[] order;
    private final BitSet processed;
    private final double[] sectorFactor = new double[SECTORS];
    private final double sectorPhase;
    private final int side;
    private final int bandWidth;

    private int cursor;

    // Diagnostics
    private long moved;
    private long destroyed;
    private long lost;
    private long wiped;
    private long lifted;
    private int columnsMoved;
    private int columnsPit;
    private int columnsExcluded;
    private int columnsUnloaded;
    private int columnsStill;

    public FoldEngine(World<S> world, Params params) {
        this.world = world;
        this.params = params;
        int r = params.radius();
        this.side = r * 2 + 1;
        this.processed = new BitSet(side * side);
        for (int k = 0; k < SECTORS; k++) {
            sectorFactor[k] = FoldMath.sectorFactor(params.seed(), k);
        }
        this.sectorPhase = FoldMath.sectorPhase(params.seed());
        this.bandWidth = Math.max(6, r / 7);

        long[] keys = new long[side * side];
        int n = 0;
        long r2 = (long) r * r;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                long d2 = (long) dx * dx + (long) dz * dz;
                // Offsets are shifted by r so both are non-negative, and each must fit in 16 bits,
                // so this packing holds only while side is at most 65536. Sorting the packed longs
                // orders columns by squared distance, then dx, then dz.
                if (d2 <= r2) {
                    // Pack squared distance first, then the offset coordinates.
                    keys[n++] = (d2 << 32) | ((long) (dx + r) << 16) | (dz + r);
                }
            }
        }
        this.order = Arrays.copyOf(keys, n);
        Arrays.sort(order);
    }

    public boolean isFinished() {
        return cursor >= order.length;
    }

    public int totalColumns() {
        return order.length;
    }

    public int processedColumns() {
        return cursor;
    }

    /**
     * Process columns in ascending horizontal distance until {@code frontRadius} is reached or the write
     * budget is exhausted. Returns the number of block writes made.
     */
    public int advance(double frontRadius, int blockWriteBudget) {
        // Compared against squared distances, so a column is due once dx²+dz² ≤ front². For
        // example, front 10.5 gives limit 110, which includes (7,7) at 98 but not (8,7) at 113.
        long limit = (long) Math.floor(frontRadius * frontRadius);
        int writes = 0;
        // The budget is checked only before each column, so the last column may write past it.
        while (cursor < order.length && writes < blockWriteBudget) {
            long key = order[cursor];
            // Keys are sorted by distance, so every later key is also beyond the front.
            if ((key >>> 32) > limit) {
                break;
            }
            // The cursor moves past a column before it is processed, so skipped or unloaded
            // columns are never retried.
            cursor++;
            int dx = (int) ((key >> 16) & 0xFFFF) - params.radius();
            int dz = (int) (key & 0xFFFF) - params.radius();
            int index = (dx + params.radius()) * side + (dz + params.radius());
            // Each column is processed at most once.
            if (processed.get(index)) {
                continue;
            }
            processed.set(index);
            writes += processColumn(dx, dz);
        }
        return writes;
    }

    private int processColumn(int dx, int dz) {
        double r = Math.sqrt(dx * (double) dx + dz * (double) dz);
        int x = params.centerX() + dx;
        int z = params.centerZ() + dz;
        if (!world.isLoaded(x, z)) {
            columnsUnloaded++;
            return 0;
        }

        if (r <= params.pitRadius()) {
            return pullIntoPit(x, z, r);
        }

        // Unselected columns outside the pit stay put and count toward no diagnostic.
        if (!FoldMath.cellSelected(params.seed(), x, z, params.columnFraction())) {
            return 0;
        }

        double theta = Math.atan2(dz, dx);
        // Normalised distance from the pit rim (0) to the radius (1). The max(1, …) avoids
        // dividing by zero when radius equals pitRadius.
        double profile = FoldMath.smooth(
                (r - params.pitRadius()) / Math.max(1, params.radius() - params.pitRadius()));
        double factor = FoldMath.interpolateSector(sectorFactor, theta, sectorPhase);
        // For example, intensity 1.0, maxSlip 10, profile 0.5 and factor 0.8 give a slip of 4.
        int slip = (int) Math.round(params.intensity() * params.maxSlip() * profile * factor);
        if (slip <= 0) {
            columnsStill++;
            return 0;
        }

        // Radial remapping moves the column inward, onto a slot that was processed earlier.
        double targetR = r - slip;
        boolean intoPit = targetR <= params.pitRadius();
        if (intoPit) {
            targetR = params.pitRadius() + 1; // land just outside the pit rim
        }
        // Scaling both offsets keeps the direction. For example, (30,40) at r 50 with slip 5 gives
        // targetR 45 and lands on (27,36).
        int destDx = (int) Math.round(dx * targetR / r);
        int destDz = (int) Math.round(dz * targetR / r);
        // Rounding can map a short slip back onto the source column.
        if (destDx == dx && destDz == dz) {
            columnsStill++;
            return 0;
        }
        int destX = params.centerX() + destDx;
        int destZ = params.centerZ() + destDz;
        if (!world.isLoaded(destX, destZ)) {
            columnsUnloaded++;
            return 0;
        }

        int top = world.topSolidY(x, z);
        int minShellY = Math.max(world.minY(), top - params.shellDepth() + 1);
        // A top below minY means the column has no solid block. Any immovable block in the shell
        // excludes the whole column.
        if (top < world.minY() || !shellEligible(x, z, minShellY, top)) {
            columnsExcluded++;
            return 0;
        }

        // For example, top 70 with shellDepth 4 gives minShellY 67 and n 4. cells[0] is always the
        // top block.
        int n = top - minShellY + 1;
        @SuppressWarnings("unchecked")
        S[] cells = (S[]) new Object[n];
        for (int i = 0; i < n; i++) {
            cells[i] = world.get(x, top - i, z);
        }

        // The nearest ring launches surface blocks into the vortex before the shell is cleared or moved.
        if (r <= params.launchRadius()) {
            // The inner half of the launch radius launches two layers, the rest one.
            int layers = r <= params.launchRadius() * 0.5 ? 2 : 1;
            for (int i = 0; i < Math.min(layers, n); i++) {
                if (!world.isAir(cells[i])
                        && FoldMath.hashUnit(params.seed() + 977L * (i + 1), x, z)
                                < params.launchFraction()
                        && world.launch(x, top - i, z, cells[i], i)) {
                    // launch reports success only after removing the block itself, so the cell
                    // becomes air and clearShell does not write it again.
                    cells[i] = world.air();
                    lifted++;
                }
            }
        }

        // Columns whose slip would reach the pit are destroyed for a removeFraction share and
        // otherwise land on the rim.
        if (intoPit && FoldMath.hashUnit(params.seed(), x, z) < params.removeFraction()) {
            int writes = clearShell(x, z, top, cells);
            for (S c : cells) {
                if (!world.isAir(c)) {
                    destroyed++;
                }
            }
            columnsPit++;
            return writes;
        }

        int destTop = world.topSolidY(destX, destZ);
        // A destination with no solid block skips the eligibility check.
        if (destTop >= world.minY()) {
            int destMin = Math.max(world.minY(), destTop - params.shellDepth() + 1);
            if (!shellEligible(destX, destZ, destMin, destTop)) {
                columnsExcluded++;
                return 0;
            }
        }

        // Alternating rings of bandWidth blocks are lifted. For example, radius 70 gives bandWidth
        // 10, so 10 ≤ r < 20 is lifted.
        int lift = ((int) (r / bandWidth) % 2 == 1)
                ? FoldMath.liftFor(params.intensity(), params.maxLift(), profile)
                : 0;
        // Deposit on top of the destination surface after the source shell is cleared.
        int baseY = Math.max(destTop, world.minY() - 1) + 1;
        int writes = clearShell(x, z, top, cells);
        for (int i = 0; i < n; i++) {
            S cell = cells[i];
            if (world.isAir(cell)) {
                continue;
            }
            // Preserves the column order: with n 4, baseY 65 and no lift, the old top lands at 68
            // and the deepest cell at 65.
            int y = baseY + lift + (n - 1 - i);
            // Cells are placed no higher than maxY.
            if (y > world.maxY()) {
                // Blocks that would land above the build limit are lost.
                lost++;
                continue;
            }
            S existing = world.get(destX, y, destZ);
            if (!world.isAir(existing)) {
                if (world.decoration(existing) && world.movable(existing)) {
                    wiped++;
                } else {
                    // Only movable decorations are overwritten; otherwise the arriving block is lost.
                    lost++;
                    continue;
                }
            }
            world.set(destX, y, destZ, cell);
            moved++;
            writes++;
        }
        columnsMoved++;
        return writes;
    }

    /** Columns inside the pit radius are cleared to a bowl-shaped depth instead of being moved. */
    private int pullIntoPit(int x, int z, double r) {
        int top = world.topSolidY(x, z);
        if (top < world.minY()) {
            return 0;
        }
        // 1 at the center and 0 at the rim. For example, r 4 in a pit radius of 8 gives 0.75.
        double bowl = 1.0 - (r / Math.max(1, params.pitRadius())) * (r / Math.max(1, params.pitRadius()));
        int depth = params.shellDepth()
                + (int) Math.round(params.pitDepth() * Math.max(0.0, bowl) * params.intensity());
        // The lowest 8 layers above minY are never cleared. A surface below minY + 8 makes floor
        // exceed top, and the column is excluded.
        int floor = Math.max(world.minY() + 8, top - depth + 1);
        if (floor > top || !shellEligible(x, z, floor, top)) {
            columnsExcluded++;
            return 0;
        }
        int n = top - floor + 1;
        @SuppressWarnings("unchecked")
        S[] cells = (S[]) new Object[n];
        for (int i = 0; i < n; i++) {
            cells[i] = world.get(x, top - i, z);
        }

        // Some of the top layers are launched before the pit shell is cleared.
        for (int i = 0; i < Math.min(6, n); i++) {
            if (!world.isAir(cells[i])
                    && FoldMath.hashUnit(params.seed() + 1301L * (i + 1), x, z)
                            < params.pitLaunchFraction()
                    && world.launch(x, top - i, z, cells[i], i)) {
                cells[i] = world.air();
                lifted++;
            }
        }

        int writes = clearShell(x, z, top, cells);
        for (S c : cells) {
            if (!world.isAir(c)) {
                destroyed++;
            }
        }
        columnsPit++;
        return writes;
    }

    private boolean shellEligible(int x, int z, int fromY, int toY) {
        for (int y = fromY; y <= toY; y++) {
            S s = world.get(x, y, z);
            if (!world.isAir(s) && !world.movable(s)) {
                return false;
            }
        }
        // At the build limit there is no block above to check.
        if (toY + 1 <= world.maxY()) {
            S above = world.get(x, toY + 1, z);
            // Only air or a movable decoration may sit above the shell.
            return world.isAir(above) || (world.decoration(above) && world.movable(above));
        }
        return true;
    }

    private int clearShell(int x, int z, int top, S[] cells) {
        int writes = 0;
        S air = world.air();
        // Anything above the source top is removed and counted as wiped. Eligibility allows only
        // air or a movable decoration there.
        if (top + 1 <= world.maxY()) {
            S above = world.get(x, top + 1, z);
            if (!world.isAir(above)) {
                world.set(x, top + 1, z, air);
                wiped++;
                writes++;
            }
        }
        for (int i = 0; i < cells.length; i++) {
            // Only non-air cells cost a write, including cells launched earlier.
            if (!world.isAir(cells[i])) {
                world.set(x, top - i, z, air);
                writes++;
            }
        }
        return writes;
    }

    public long blocksMoved() {
        return moved;
    }

    public long blocksDestroyed() {
        return destroyed;
    }

    public long blocksLost() {
        return lost;
    }

    public long decorationsWiped() {
        return wiped;
    }

    public long blocksLifted() {
        return lifted;
    }

    public int columnsMoved() {
        return columnsMoved;
    }

    public int columnsPulledIn() {
        return columnsPit;
    }

    public int columnsExcluded() {
        return columnsExcluded;
    }

    public int columnsUnloaded() {
        return columnsUnloaded;
    }

    public int columnsStill() {
        return columnsStill;
    }
}
