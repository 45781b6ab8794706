// Stand-in for Minecraft's ServerLevel: an in-memory block store with entities, players and game rules.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel {
    private final int minY;
    private final int maxY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Entity> entities = new LinkedHashSet<>();
    private final DamageSources damageSources = new DamageSources();
    private final RandomSource random = RandomSource.create(0L);
    private boolean mobGriefing = true;

    public ServerLevel(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    public int getMinY() { return minY; }
    public int getMaxY() { return maxY; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags are ignored here; Minecraft uses them to choose neighbour updates and client
     * syncing.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < minY || pos.getY() > maxY || getBlockState(pos) == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    // Every chunk of the stand-in world is loaded.
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    public boolean addFreshEntity(Entity entity) { return !entity.isRemoved() && entities.add(entity); }

    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer && !e.isRemoved())
                .map(ServerPlayer.class::cast).toList();
    }

    public DamageSources damageSources() { return damageSources; }
    public boolean isMobGriefing() { return mobGriefing; }
    public void setMobGriefing(boolean mobGriefing) { this.mobGriefing = mobGriefing; }
    public RandomSource getRandom() { return random; }
}
