// Stand-in for the host mod's ActiveSpell: one running cast, ticked by ActiveSpellManager.
package cyou.rimuru.shootingstardemo.spell;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillParameters;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public abstract class ActiveSpell {
    protected final SkillDefinition a;
    protected final ServerLevel b;
    protected final boolean c;
    protected final Vec3 d;
    protected final Vec3 e;
    protected final long f;
    protected final SkillParameters h;
    protected final ServerPlayer i;
    protected int j;

    protected ActiveSpell(SkillDefinition skill, ServerPlayer caster, Vec3 origin, Vec3 target, long seed,
            boolean flag, SkillParameters parameters) {
        this.a = skill;
        this.b = caster.level();
        this.c = flag;
        this.d = origin;
        this.e = target;
        this.f = seed;
        this.h = parameters;
        this.i = caster;
    }

    /** Runs tick {@code tick} of the spell. */
    protected abstract void a(int tick);

    /** Whether the spell has finished. */
    protected abstract boolean b();

    /** Called once when the spell ends. */
    protected abstract void f();

    /** Range within which players get the spell's effect. */
    public abstract double e();
}
