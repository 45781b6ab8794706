// Stand-in for Minecraft's Blocks: the handful of vanilla blocks the stand-in world uses.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", 0.0F, true);
    public static final Block STONE = register("stone", 1.5F, false);
    public static final Block DIRT = register("dirt", 0.5F, false);
    public static final Block GRASS_BLOCK = register("grass_block", 0.6F, false);
    public static final Block SHORT_GRASS = register("short_grass", 0.0F, true);
    public static final Block BEDROCK = register("bedrock", -1.0F, false);

    private Blocks() { }

    private static Block register(String name, float destroyTime, boolean replaceable) {
        return new Block(Identifier.fromNamespaceAndPath("minecraft", name), destroyTime, replaceable);
    }
}
