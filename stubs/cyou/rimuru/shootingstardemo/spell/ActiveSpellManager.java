// Stand-in for the host mod's ActiveSpellManager: starts spells, ticks them and resolves targets.
package cyou.rimuru.shootingstardemo.spell;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ActiveSpellManager {
    private static final List<ActiveSpell> ACTIVE = new ArrayList<>();

    private ActiveSpellManager() {
    }

    public static void a(ActiveSpell spell) {
        ACTIVE.add(spell);
    }

    public static boolean a(SkillDefinition skill, UUID player) {
        for (ActiveSpell spell : ACTIVE) {
            if (spell.a == skill && spell.i != null && spell.i.getUUID().equals(player)) {
                return true;
            }
        }
        return false;
    }

    /** First non-air block along the player's view within range, else the point fallback blocks ahead. */
    public static Vec3 a(ServerPlayer player, double range, double fallback) {
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 dir = player.getLookAngle().normalize();
        double[] o = {eye.x, eye.y, eye.z};
        double[] d = {dir.x, dir.y, dir.z};
        double[] next = new double[3];
        double[] delta = new double[3];
        int[] cell = new int[3];
        int[] step = new int[3];
        for (int k = 0; k < 3; k++) {
            cell[k] = (int) Math.floor(o[k]);
            step[k] = d[k] > 0 ? 1 : -1;
            delta[k] = d[k] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[k]);
            next[k] = d[k] == 0 ? Double.POSITIVE_INFINITY
                    : (d[k] > 0 ? cell[k] + 1 - o[k] : o[k] - cell[k]) * delta[k];
        }
        double t = 0.0;
        while (t <= range) {
            if (!level.getBlockState(new BlockPos(cell[0], cell[1], cell[2])).isAir()) {
                return eye.add(dir.scale(t));
            }
            int k = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[k];
            next[k] += delta[k];
            cell[k] += step[k];
        }
        return eye.add(dir.scale(fallback));
    }

    /** One server tick for every running spell [driver]. */
    public static void tick() {
        for (ActiveSpell spell : new ArrayList<>(ACTIVE)) {
            spell.a(spell.j);
            if (spell.b()) {
                spell.f();
                ACTIVE.remove(spell);
            } else {
                spell.j++;
            }
        }
    }

    /** Running spells [driver]. */
    public static List<ActiveSpell> active() {
        return List.copyOf(ACTIVE);
    }
}
