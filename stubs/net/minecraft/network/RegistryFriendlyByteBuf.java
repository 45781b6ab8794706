// Stand-in for Minecraft's RegistryFriendlyByteBuf: typed reads and writes over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    /**
     * Takes no RegistryAccess here, unlike Minecraft, whose constructor also needs one.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) { this.source = source; }

    public RegistryFriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public int readInt() { return source.readInt(); }

    public RegistryFriendlyByteBuf writeLong(long value) { source.writeLong(value); return this; }
    public long readLong() { return source.readLong(); }

    public RegistryFriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }
    public float readFloat() { return source.readFloat(); }

    public RegistryFriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
    public double readDouble() { return source.readDouble(); }

    public int readableBytes() { return source.readableBytes(); }
}
