// Stand-in for the host mod's SkillCastManager: cast feedback messages.
package cyou.rimuru.shootingstardemo.magic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SkillCastManager {
    private SkillCastManager() {
    }

    public static void a(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(message));
    }
}
