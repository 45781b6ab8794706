// Stand-in for Minecraft's Block: a registered block type with a destroy time and one default state.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final float destroyTime;
    private final BlockState defaultState;

    public Block(Identifier id, float destroyTime, boolean replaceable) {
        this.destroyTime = destroyTime;
        this.defaultState = new BlockState(this, replaceable);
        BuiltInRegistries.registerBlock(id, this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float defaultDestroyTime() { return destroyTime; }
}
