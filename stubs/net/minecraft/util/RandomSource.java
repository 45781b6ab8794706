// Stand-in for Minecraft's RandomSource: a seeded random source backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();

    static RandomSource create(long seed) { return new JavaRandomSource(seed); }
}

final class JavaRandomSource extends Random implements RandomSource {
    JavaRandomSource(long seed) { super(seed); }
}
