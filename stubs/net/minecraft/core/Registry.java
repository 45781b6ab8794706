// Stand-in for Minecraft's Registry: maps a registered value back to its id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
    Identifier getKey(T value);
}
