// Stand-in for Minecraft's DamageSources: factory for the magic damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource magic() { return new DamageSource(); }

    public DamageSource indirectMagic(Entity source, Entity indirectEntity) {
        return new DamageSource();
    }
}
