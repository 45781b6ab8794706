/*
 * Registers one global receiver for rift effect packets at client start; each packet is moved onto
 * the client thread with execute before RiftClientEffect.start builds and registers the effect.
 */
package jalririo.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import jalririo.net.RiftFxPayload;

public final class JalriRioClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                RiftFxPayload.TYPE,
                (payload, context) -> context.client().execute(() -> RiftClientEffect.start(payload))
        );
    }
}
