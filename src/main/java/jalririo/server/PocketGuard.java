/*
 * Decides per rift which players of its level have their eyes inside the tear's pocket. A guard is
 * built from the target and horizontal facing and added to a static list with register.
 * setSpellTick refreshes one PocketTracker per player from the tear's size at that tick. shields
 * consults every registered guard, so a guard only protects between register and unregister.
 */
package jalririo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import jalririo.PocketTracker;
import jalririo.RiftGeometry;

/** Server side of one rift's pocket: which players of its level stand inside the tear, by the client's rule. */
public final class PocketGuard {

    private static final List<PocketGuard> ACTIVE = new ArrayList<>();

    private final ServerLevel level;
    private final Vec3 target;
    private final Vec3 normal;
    private final Vec3 lateral;
    private final Map<UUID, PocketTracker> trackers = new HashMap<>();

    public PocketGuard(ServerLevel level, Vec3 target, double[] facing) {
        this.level = level;
        this.target = target;
        this.normal = new Vec3(facing[0], 0.0, facing[1]);
        // lateral is normal turned a quarter turn in the horizontal plane; facing (0.6, 0.8) gives
        // lateral (-0.8, 0.6). Together with the vertical axis they form the tear's local frame.
        this.lateral = new Vec3(-facing[1], 0.0, facing[0]);
    }

    public static void register(PocketGuard guard) {
        ACTIVE.add(guard);
    }

    public static void unregister(PocketGuard guard) {
        ACTIVE.remove(guard);
    }

    /** Whether the player is inside the pocket of any registered guard. */
    static boolean shields(ServerPlayer player) {
        for (PocketGuard guard : ACTIVE) {
            PocketTracker tracker = guard.trackers.get(player.getUUID());
            // A tracker kept by a guard of another level is ignored. A player that setSpellTick
            // has never seen has no tracker and is not shielded.
            if (guard.level == player.level() && tracker != null && tracker.isInside()) {
                return true;
            }
        }
        return false;
    }

    public void setSpellTick(int tick) {
        float height = RiftGeometry.height(tick);
        float width = RiftGeometry.width(tick);
        boolean canEnter = PocketTracker.canEnter(height, RiftGeometry.collapseScale(tick), tick);
        // Eye offsets are taken from the tear's middle, half its height above the target.
        // Projected onto normal, lateral and y, they give the side, lateral and up values that
        // PocketTracker tests.
        Vec3 mid = target.add(0.0, RiftGeometry.centerOffsetY(tick), 0.0);
        for (ServerPlayer player : level.players()) {
            Vec3 q = player.getEyePosition().subtract(mid);
            trackers.computeIfAbsent(player.getUUID(), id -> new PocketTracker())
                    .update(q.dot(normal), q.dot(lateral), q.y, height, width, canEnter, q.length());
        }
    }
}
