// Stand-in for Minecraft's LivingEntity: an entity with health that Fabric's ALLOW_DAMAGE can protect.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

public class LivingEntity extends Entity {
    private final String typeId;
    private float health;

    public LivingEntity(ServerLevel level, String typeId, float maxHealth) {
        super(level);
        this.typeId = typeId;
        this.health = maxHealth;
    }

    public String typeId() { return typeId; }
    public float getHealth() { return health; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    @Override
    public float getEyeHeight() { return 1.5F; }

    /**
     * Subtracts the raw amount, stopping at zero health; Minecraft also applies armour,
     * invulnerability ticks and death handling.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
