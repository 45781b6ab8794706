package jalririo;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/** Damage source of the core strike and the shockwave. */
public final class RiftDamage {

    private RiftDamage() {
    }

    /** Magic credited to the caster, plain magic once the caster is gone. */
    public static DamageSource source(ServerLevel level, ServerPlayer caster) {
        return caster == null ? level.damageSources().magic() : level.damageSources().indirectMagic(caster, caster);
    }
}
