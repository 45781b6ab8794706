// Stand-in for the host mod's AsyncTerrainCarver: only its unbreakable-block test.
package cyou.rimuru.shootingstardemo.star;

import net.minecraft.world.level.block.state.BlockState;

public final class AsyncTerrainCarver {
    private AsyncTerrainCarver() {
    }

    public static boolean a(BlockState state) {
        return state.getBlock().defaultDestroyTime() < 0.0F;
    }
}
