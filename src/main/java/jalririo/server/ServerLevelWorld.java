/*
 * Adapts the live ServerLevel to the fold engine's block store interface. Reads and writes go
 * straight to the level by position, and movable rejects blocks whose id is in the excluded set or
 * that MainBridge protects. launch hands blocks to the vortex when one was given. Without a
 * vortex, launch always refuses.
 */
package jalririo.server;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import jalririo.bridge.MainBridge;
import jalririo.fold.FoldEngine;

/** The fold engine's block store over the live level; launched blocks go to the vortex when there is one. */
final class ServerLevelWorld implements FoldEngine.World<BlockState> {

    private final ServerLevel level;
    private final Set<String> excludedIds;
    private final VortexDebris vortex;

    ServerLevelWorld(ServerLevel level, Set<String> excludedIds, VortexDebris vortex) {
        this.level = level;
        this.excludedIds = excludedIds;
        this.vortex = vortex;
    }

    @Override
    public int minY() {
        return level.getMinY();
    }

    @Override
    public int maxY() {
        return level.getMaxY();
    }

    @Override
    public boolean isLoaded(int x, int z) {
        // Shifting by 4 turns a block coordinate into its chunk coordinate and rounds toward
        // negative infinity, so block -1 lies in chunk -1.
        return level.hasChunk(x >> 4, z >> 4);
    }

    @Override
    public int topSolidY(int x, int z) {
        // Scans down from the top of the level. A column that is all air returns minY() - 1, one
        // below the lowest valid y.
        for (int y = maxY(); y >= minY(); y--) {
            if (!get(x, y, z).isAir()) {
                return y;
            }
        }
        return minY() - 1;
    }

    @Override
    public BlockState get(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    @Override
    public void set(int x, int y, int z, BlockState state) {
        // Uses UPDATE_CLIENTS rather than UPDATE_ALL, so clients see the change.
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    @Override
    public BlockState air() {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public boolean isAir(BlockState state) {
        return state.isAir();
    }

    @Override
    public boolean movable(BlockState state) {
        // The id is compared in its "namespace:path" string form, for example "minecraft:chest",
        // the same form the config lists.
        return !excludedIds.contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString())
                && !MainBridge.isProtectedBlock(state);
    }

    @Override
    public boolean decoration(BlockState state) {
        return state.canBeReplaced();
    }

    @Override
    public boolean launch(int x, int y, int z, BlockState state, int layer) {
        return vortex != null && vortex.tryLaunch(x, y, z, state, layer);
    }
}
