// Stand-in for the host mod's SpellTargetingUtils: entity queries and rules shared by spells.
package cyou.rimuru.shootingstardemo.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SpellTargetingUtils {
    private static final Set<String> BOSSES = Set.of("minecraft:wither", "minecraft:ender_dragon", "minecraft:warden");

    private SpellTargetingUtils() {
    }

    /** Alive living entities within radius of center, except exclude. */
    public static List<LivingEntity> a(ServerLevel level, Vec3 center, double radius, ServerPlayer exclude) {
        List<LivingEntity> found = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof LivingEntity living && living != exclude && living.isAlive()
                    && living.position().distanceToSqr(center) <= radius * radius) {
                found.add(living);
            }
        }
        return found;
    }

    public static boolean a(LivingEntity entity) {
        return BOSSES.contains(entity.typeId());
    }

    public static boolean a(ServerLevel level) {
        return level.isMobGriefing();
    }
}
