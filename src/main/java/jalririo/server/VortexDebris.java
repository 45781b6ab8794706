package jalririo.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import jalririo.RiftConfig;
import jalririo.RiftTimeline;
import jalririo.fold.FoldMath;

/**
 * A bounded debris field for the event's converging vortex. Real blocks are torn out of the world,
 * lifted, given a small swirling force around the rift axis, and partly removed near the core, so the
 * vortex visibly gathers, peels, and scatters actual matter.
 *
 * The hard caps live in {@link RiftConfig} (max simultaneous debris, max launches per tick, max speed).
 * Once closed, the field accepts no new pieces.
 */
final class VortexDebris {

    /** How often (ticks) each piece is given a fresh steering impulse. */
    private static final int UPDATE_EVERY = 4;
    /** Horizontal radius (blocks) of the central column inside which pieces may be removed. */
    private static final double CORE_RADIUS = 3.5;

    private static final class Piece {
        final int id;
        final FallingBlockEntity entity;

        final double originY;      // lifted from near its launch height
        final double radius0;      // the orbit radius it settles into
        final double hoverHeight;  // how high above its origin it climbs
        final double bobAmplitude; // gentle bob so it doesn't sit static
        final double wavePhase;    // per-piece phase so the ring isn't a rigid ring
        final int holdTicks;       // how long it is steered before being released to gravity
        int age;

        Piece(int id, FallingBlockEntity entity, double originY, double radius0, double hoverHeight,
                double bobAmplitude, double wavePhase, int holdTicks) {
            this.id = id;
            this.entity = entity;
            this.originY = originY;
            this.radius0 = radius0;
            this.hoverHeight = hoverHeight;
            this.bobAmplitude = bobAmplitude;
            this.wavePhase = wavePhase;
            this.holdTicks = holdTicks;
        }
    }

    private final ServerLevel level;
    private final double axisX;
    private final double axisZ;
    private final double zoneRadius;
    private final long seed;
    /** Per-event phase of the zone's angular sectors, used to pick each piece's wedge strength. */
    private final double sectorPhase;
    private final List<Piece> pieces = new ArrayList<>();

    /** Once closed, no new pieces are accepted. */
    private boolean closed;
    private int nextId;
    /** Debris launched this tick; reset each tick by {@link #beginTick()}. */
    private int launchedThisTick;

    VortexDebris(ServerLevel level, Vec3 axis, double zoneRadius, long seed) {
        this.level = level;
        this.axisX = axis.x;
        this.axisZ = axis.z;
        this.zoneRadius = Math.max(zoneRadius, 8.0);
        this.seed = seed;
        this.sectorPhase = FoldMath.sectorPhase(seed);
    }

    /** Called once at the start of each server tick to reset the per-tick launch budget. */
    void beginTick() {
        launchedThisTick = 0;
    }

    void close() {
        closed = true;
    }

    /**
     * Tries to launch the block at (x,y,z) as a hovering piece of debris. Returns false if capped, the
     * field is closed, or the falling block could not be created.
     *
     * Each piece's target height comes from the strength of the angular wedge it was torn from, lowered
     * toward the zone edge, and its orbit radius starts at its launch distance from the axis.
     */
    boolean tryLaunch(int x, int y, int z, BlockState state, int layer) {
        // Caps are checked before FallingBlockEntity.fall, which removes the block from the world,
        // so a refused launch leaves the block where it is.
        if (closed || pieces.size() >= RiftConfig.vortexMaxBlocks
                || launchedThisTick >= RiftConfig.vortexMaxLaunchPerTick) {
            return false;
        }
        FallingBlockEntity entity;
        try {
            entity = FallingBlockEntity.fall(level, new BlockPos(x, y, z), state);
        } catch (RuntimeException e) {
            return false;
        }

        double dx = x + 0.5 - axisX;
        double dz = z + 0.5 - axisZ;
        // Clamped to 0.5 so a block on the axis never divides by zero in the kick and orbit math
        // below.
        double r = Math.max(Math.hypot(dx, dz), 0.5);
        double theta = Math.atan2(dz, dx);

        // Anisotropic wedge lift: this wedge's own strength sets its hover level — weak wedges stay
        // closer to the ground, wild wedges are lifted highest. Layer 0 gets a little extra lift.
        double wedge = FoldMath.sectorFactor(seed, FoldMath.sectorOf(theta, sectorPhase));
        // Maps a wedge factor of 0.55 to 0 and 1.45 to 1.
        double wedgeLift = (wedge - 0.55) / 0.9;          // 0 weakest wedge -> 1 wildest
        // Falls from 1 at the axis to 0.7 at the zone edge and beyond. Example: wedgeLift 0.5,
        // layer 0, r at half the zone gives (4 + 7 + 2.6) * 0.85 = 11.56 blocks.
        double dome = 1.0 - 0.3 * Math.min(r / zoneRadius, 1.0);
        double hover = (4.0 + 14.0 * wedgeLift + (layer == 0 ? 2.6 : 0.0)) * dome;
        double h1 = FoldMath.hashUnit(seed, x, z);
        double h2 = FoldMath.hashUnit(seed ^ 0x7F4A7C15L, z, y);

        entity.setNoGravity(true);
        // Give a small upward and tangential kick so the piece lifts and starts to orbit.
        entity.setDeltaMovement(-dz / r * 0.04, 0.3 + 0.1 * h1, dx / r * 0.04);
        // The orbit radius is the launch distance. The hold time is 150 ticks plus up to 150 more,
        // scaled by h2.
        pieces.add(new Piece(nextId++, entity, y, r, hover, 1.2 + 1.8 * h1, 2.5 * theta + r * 0.14,
                150 + (int) (150 * h2)));
        launchedThisTick++;
        return true;
    }

    /** Per-tick: hold each piece in an orbiting ring, then release it to gravity when its time is up. */
    void step(int tick) {
        if (pieces.isEmpty()) {
            return;
        }
        // Convergence strength ramps up between ticks 330 and 450 of the event.
        double strength = RiftTimeline.ramp(tick, RiftTimeline.FOLD_START, 450.0F);
        // Example: zoneRadius 20 gives rc 8, and the floor keeps rc at least 6 for small zones.
        double rc = Math.max(6.0, zoneRadius * 0.4);   // a larger orbit scale spreads the ring apart
        double maxSpeed = RiftConfig.vortexMaxSpeed;

        Iterator<Piece> it = pieces.iterator();
        while (it.hasNext()) {
            Piece p = it.next();
            FallingBlockEntity e = p.entity;
            // Pieces the world has already removed, for example by landing, are dropped from the
            // field here.
            if (e.isRemoved()) {
                it.remove();
                continue;
            }
            // Stagger updates: the per-piece id offset spreads the steering work across ticks.
            if ((tick + p.id) % UPDATE_EVERY != 0) {
                continue;
            }
            p.age += UPDATE_EVERY;

            double dx = e.getX() - axisX;
            double dz = e.getZ() - axisZ;
            double r = Math.max(Math.hypot(dx, dz), 0.5);

            // Pieces past their hold time or beyond 1.4 times the zone radius get gravity back and
            // are no longer tracked.
            if (p.age > p.holdTicks || r > zoneRadius * 1.4) {
                e.setNoGravity(false);
                it.remove();
                continue;
            }
            // A fraction of the pieces that reach the core vanish, thinning the cloud.
            if (r < CORE_RADIUS && FoldMath.hashUnit(seed ^ 0x51ED27L, p.age, p.id) < RiftConfig.removeFraction) {
                e.discard();
                it.remove();
                continue;
            }

            // Settle to the hover height, then a gentle bob.
            // peel ramps 0 -> 1 so a piece eases into the ring over ~3.5s.
            double peel = FoldMath.smooth(p.age / 70.0);
            double bob = p.bobAmplitude * Math.sin(p.age * 0.07 + p.wavePhase) * peel;
            double hTarget = p.originY + 1.6 + p.hoverHeight * peel + bob;
            // The vertical correction is proportional to the height error but capped, at 0.4
            // upward and 0.3 downward.
            double vy = Mth.clamp((hTarget - e.getY()) * 0.10, -0.3, 0.4);

            // Tangential orbit force, ramped by 'strength' so it spins up over the charge. It peaks
            // at r = rc and falls off toward the axis and far out.
            double f = (r / rc) * Math.exp(1.0 - r / rc);
            double vt = Mth.clamp((0.05 + 0.40 * f) * strength * peel, 0, 0.55);
            double tx = -dz / r;
            double tz = dx / r;

            // Radial term: steer toward the piece's target radius, not toward the center, so the ring
            // holds. The target carries a slow breathing wave, so cells pulse in and out as they circle.
            double breathe = 1.0 + 0.10 * Math.sin(p.age * 0.035 + p.wavePhase);
            // After 60% of the hold time the target radius grows, so cells spread outward.
            double drift = Math.max(0, p.age - p.holdTicks * 0.6) * 0.05;
            double rTarget = p.radius0 * breathe + drift;
            double vr = Mth.clamp((rTarget - r) * 0.08, -0.25, 0.25);

            Vec3 want = new Vec3(tx * vt + dx / r * vr, vy, tz * vt + dz / r * vr);
            Vec3 cur = e.getDeltaMovement();
            // Blends 25% of the way toward the wanted velocity on each update, so steering changes
            // are smoothed across several updates.
            Vec3 next = cur.add(want.subtract(cur).scale(0.25));
            double speed = next.length();
            if (speed > maxSpeed) {
                next = next.scale(maxSpeed / speed);
            }
            // Pushing by the difference leaves the entity's velocity equal to next.
            e.push(next.x - cur.x, next.y - cur.y, next.z - cur.z);
        }
    }

    /** Releases every piece to fall normally, with an optional outward burst. */
    void releaseAll(double blast) {
        for (Piece p : pieces) {
            FallingBlockEntity e = p.entity;
            if (e.isRemoved()) {
                continue;
            }
            e.setNoGravity(false);
            if (blast > 0) {
                double dx = e.getX() - axisX;
                double dz = e.getZ() - axisZ;
                double r = Math.max(Math.hypot(dx, dz), 0.5);
                // k ranges from 0.6 to 1.4 times blast per piece.
                double k = blast * (0.6 + 0.8 * FoldMath.hashUnit(seed ^ 0x9E37L, p.id, p.age));
                e.push(dx / r * k, 0.25 * k, dz / r * k);
            }
        }
        // Cleared after the loop, so every piece, removed or not, stops being steered.
        pieces.clear();
    }

    int activeCount() {
        return pieces.size();
    }
}
