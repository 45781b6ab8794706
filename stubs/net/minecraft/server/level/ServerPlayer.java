// Stand-in for Minecraft's ServerPlayer: a named player that records the system messages it receives.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final List<String> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public String getName() { return name; }
    public void sendSystemMessage(Component message) { messages.add(message.getString()); }

    // Stand-in only: the texts of the messages received so far.
    public List<String> receivedMessages() { return Collections.unmodifiableList(messages); }
}
