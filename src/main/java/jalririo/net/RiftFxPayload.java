/*
 * Carries one cast's effect to clients: skill and caster ids, origin and target, facing yaw, seed,
 * power, speed, terrain radius, flags and fold intensity. CODEC writes the fifteen components in
 * declaration order and reads them back in that same order through the record constructor. Any
 * added or reordered component must change both lambdas together.
 */
package jalririo.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import jalririo.JalriRioMod;

/** The cast's effect as sent to clients in range. */
public record RiftFxPayload(int skillIndex, int casterId, double originX, double originY, double originZ,
        double targetX, double targetY, double targetZ, float yaw, long seed, float power, float speed,
        int terrainRadius, int flags, float foldIntensity) implements CustomPacketPayload {

    public static final Type<RiftFxPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(JalriRioMod.MOD_ID, "rift_fx"));

    /**
     * Fixed-size encoding: four ints, six doubles, four floats and one long make 16 + 48 + 16 + 8
     * = 88 bytes per payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RiftFxPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeInt(p.skillIndex);
                buf.writeInt(p.casterId);
                buf.writeDouble(p.originX);
                buf.writeDouble(p.originY);
                buf.writeDouble(p.originZ);
                buf.writeDouble(p.targetX);
                buf.writeDouble(p.targetY);
                buf.writeDouble(p.targetZ);
                buf.writeFloat(p.yaw);
                buf.writeLong(p.seed);
                buf.writeFloat(p.power);
                buf.writeFloat(p.speed);
                buf.writeInt(p.terrainRadius);
                buf.writeInt(p.flags);
                buf.writeFloat(p.foldIntensity);
            },
            buf -> new RiftFxPayload(buf.readInt(), buf.readInt(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(),
                    buf.readLong(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readInt(),
                    buf.readFloat()));

    @Override
    public Type<RiftFxPayload> type() {
        return TYPE;
    }
}
