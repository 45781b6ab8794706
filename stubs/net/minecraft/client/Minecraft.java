// Stand-in for Minecraft's client singleton: the local player, the client level and the client thread.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public ClientLevel level;

    private Minecraft() { }

    public static Minecraft getInstance() { return INSTANCE; }
    public void execute(Runnable task) { task.run(); }
}
