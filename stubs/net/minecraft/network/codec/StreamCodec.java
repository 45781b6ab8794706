// Stand-in for Minecraft's StreamCodec: a paired encoder and decoder.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, V value) { encoder.encode(buf, value); }

            @Override
            public V decode(B buf) { return decoder.decode(buf); }
        };
    }
}
