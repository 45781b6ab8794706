// Stand-in for Fabric API's ClientPlayNetworking: the local client's payload receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();

    private ClientPlayNetworking() { }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> getGlobalReceivers() { return Set.copyOf(RECEIVERS.keySet()); }

    // Stand-in only: loopback delivery from ServerPlayNetworking.send; drops payloads nobody receives.
    @SuppressWarnings("unchecked")
    public static void deliver(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler =
                (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            RECEIVED.add(payload);
            handler.receive(payload, Minecraft::getInstance);
        }
    }

    // Stand-in only: the payloads the local client received, in order.
    public static List<CustomPacketPayload> received() { return List.copyOf(RECEIVED); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Only client() exists here, while Fabric API's Context also gives player() and
     * responseSender().
     */
    public interface Context {
        Minecraft client();
    }
}
