package jalririo;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jalririo.bridge.GroupAttach;
import jalririo.net.RiftFxPayload;
import jalririo.server.PocketHooks;

/**
 * SS-12 Spacetime Rift entry point: loads the config, registers the effect payload, attaches the skill
 * to the Stellar Remote group and registers the pocket hooks.
 */
public final class JalriRioMod implements ModInitializer {

    public static final String MOD_ID = "spacetime_rift";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Must run first: RiftSkill reads blocksPerPower when it is initialized, and
        // GroupAttach.attach() below is what touches it.
        RiftConfig.load();
        PayloadTypeRegistry.clientboundPlay().register(RiftFxPayload.TYPE, RiftFxPayload.CODEC);
        GroupAttach.attach();
        PocketHooks.register();
    }
}
