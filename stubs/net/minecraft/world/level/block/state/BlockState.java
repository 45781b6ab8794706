// Stand-in for Minecraft's BlockState: a block's (single, property-less) state.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;
    private final boolean replaceable;

    public BlockState(Block block, boolean replaceable) {
        this.block = block;
        this.replaceable = replaceable;
    }

    public Block getBlock() { return block; }
    /**
     * Only AIR counts here; Minecraft also counts cave air and void air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean canBeReplaced() { return replaceable; }
    public boolean is(Block other) { return block == other; }
}
