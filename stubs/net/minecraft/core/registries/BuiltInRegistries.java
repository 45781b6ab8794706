// Stand-in for Minecraft's BuiltInRegistries: the block registry, filled as blocks are constructed.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<Block, Identifier> BLOCK_KEYS = new HashMap<>();
    public static final Registry<Block> BLOCK = BLOCK_KEYS::get;

    private BuiltInRegistries() { }

    // Stand-in only: called by Block's constructor.
    public static void registerBlock(Identifier id, Block block) { BLOCK_KEYS.put(block, id); }
}
