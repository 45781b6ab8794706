package jalririo.server;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;

/** Shields players inside a rift's pocket from all damage while they stay there. */
public final class PocketHooks {

    private PocketHooks() {
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(entity instanceof ServerPlayer player) || !PocketGuard.shields(player));
    }
}
