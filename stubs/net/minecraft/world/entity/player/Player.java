// Stand-in for Minecraft's Player: a living entity with creative/spectator game modes.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    private boolean creative;
    private boolean spectator;

    protected Player(ServerLevel level) { super(level, "minecraft:player", 20.0F); }
    public boolean isCreative() { return creative; }
    public boolean isSpectator() { return spectator; }

    // Stand-in only: game mode switches for a driver; the two modes exclude each other.
    public void setCreative(boolean creative) {
        this.creative = creative;
        spectator &= !creative;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
        creative &= !spectator;
    }

    @Override
    public float getEyeHeight() { return 1.62F; }
}
