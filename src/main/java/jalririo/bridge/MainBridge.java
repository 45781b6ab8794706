package jalririo.bridge;

import cyou.rimuru.shootingstardemo.magic.SkillCastManager;
import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;
import cyou.rimuru.shootingstardemo.spell.ActiveSpell;
import cyou.rimuru.shootingstardemo.spell.ActiveSpellManager;
import cyou.rimuru.shootingstardemo.spell.SpellTargetingUtils;
import cyou.rimuru.shootingstardemo.star.AsyncTerrainCarver;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Every touchpoint with the main jar funnels through this file, so an API change in the bridge shows up
 * as a compile error in one class instead of many.
 */
public final class MainBridge {

    private MainBridge() {
    }

    /** Index of the skill in the global registry. */
    public static int skillIndex(SkillDefinition own) {
        return SkillRegistry.a(own);
    }

    /**
     * ActiveSpellManager.a, SpellTargetingUtils.a and SkillRegistry.a are overloaded, and the
     * argument types here choose the overload. Changing a parameter type can bind a different
     * overload without any compile error.
     */
    public static boolean isActive(SkillDefinition skill, ServerPlayer player) {
        return ActiveSpellManager.a(skill, player.getUUID());
    }

    /** Sends a cast message to the player. */
    public static void notify(ServerPlayer player, String message) {
        SkillCastManager.a(player, message);
    }

    /**
     * Arguments pass through unchanged; RiftCaster uses range 320 and fallback 200.
     */
    public static Vec3 resolveTarget(ServerPlayer player, double range, double fallback) {
        return ActiveSpellManager.a(player, range, fallback);
    }

    public static void start(ActiveSpell spell) {
        ActiveSpellManager.a(spell);
    }

    public static List<LivingEntity> livingAround(ServerLevel level, Vec3 center, double radius, ServerPlayer exclude) {
        return SpellTargetingUtils.a(level, center, radius, exclude);
    }

    public static boolean isBoss(LivingEntity mob) {
        return SpellTargetingUtils.a(mob);
    }

    public static boolean mobGriefing(ServerLevel level) {
        return SpellTargetingUtils.a(level);
    }

    public static boolean isProtectedBlock(BlockState state) {
        return AsyncTerrainCarver.a(state);
    }
}
