package jalririo;

import cyou.rimuru.shootingstardemo.magic.SkillParameters;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import jalririo.bridge.MainBridge;
import jalririo.server.JalriRioSpell;

/** Cast flow: refuse while already unfolding, resolve a target, hand off. */
public final class RiftCaster {

    private RiftCaster() {
    }

    public static boolean cast(ServerPlayer player, RiftSkill skill, SkillParameters parameters) {
        // A cast while this skill is already running for the player is refused: a message is sent,
        // false is returned and nothing starts.
        if (MainBridge.isActive(skill, player)) {
            MainBridge.notify(player, skill.c() + " is already unfolding");
            return false;
        }
        // Target range 320 blocks, fallback point 200 blocks ahead.
        Vec3 target = MainBridge.resolveTarget(player, 320.0, 200.0);
        // Each spell gets its own seed from the player's random source.
        MainBridge.start(new JalriRioSpell(player, target, player.getRandom().nextLong(), parameters));
        return true;
    }
}
