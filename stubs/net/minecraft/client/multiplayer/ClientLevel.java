// Stand-in for Minecraft's ClientLevel: records the local sounds it is asked to play.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientLevel {
    private final List<PlayedSound> sounds = new ArrayList<>();

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, boolean distanceDelay) {
        sounds.add(new PlayedSound(x, y, z, sound, source, volume, pitch, distanceDelay));
    }

    // Stand-in only: the sounds played so far, in order.
    public List<PlayedSound> playedSounds() { return Collections.unmodifiableList(sounds); }

    public record PlayedSound(double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, boolean distanceDelay) {
    }
}
