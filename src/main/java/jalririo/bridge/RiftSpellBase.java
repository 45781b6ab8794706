/*
 * Gives Spacetime Rift spells a base over ActiveSpell that passes the caster's position at
 * construction as the start point and exposes the inherited fields through typed accessors. The
 * inherited lifecycle methods are final here and forward to four abstract hooks, so a subclass
 * implements onTick, isDone, onEnd and broadcastRange and cannot override the forwarding methods.
 */
package jalririo.bridge;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillParameters;
import cyou.rimuru.shootingstardemo.spell.ActiveSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Named accessors over the inherited {@link ActiveSpell} state, and named hooks behind its
 * obfuscated lifecycle methods.
 */
public abstract class RiftSpellBase extends ActiveSpell {

    protected RiftSpellBase(SkillDefinition skill, ServerPlayer caster, Vec3 target, long seed,
            SkillParameters parameters) {
        super(skill, caster, caster.position(), target, seed, false, parameters);
    }

    protected final ServerLevel level() {
        return b;
    }

    protected final ServerPlayer casterOrNull() {
        return i;
    }

    protected final Vec3 target() {
        return e;
    }

    protected final Vec3 castOrigin() {
        return d;
    }

    protected final long seed() {
        return f;
    }

    protected final SkillParameters parameters() {
        return h;
    }

    protected final int spellTick() {
        return j;
    }

    protected abstract void onTick(int tick);

    protected abstract boolean isDone();

    protected abstract void onEnd();

    protected abstract double broadcastRange();

    // ActiveSpell lifecycle methods, forwarded to the named hooks above.

    protected final void a(int tick) {
        onTick(tick);
    }

    protected final boolean b() {
        return isDone();
    }

    protected final void f() {
        onEnd();
    }

    /**
     * Final, so a subclass can supply this value only through broadcastRange().
     */
    public final double e() {
        return broadcastRange();
    }
}
