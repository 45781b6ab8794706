// Stand-in for the host mod's SkillRegistry: a skill group with its dispatcher, plus the global skill index.
package cyou.rimuru.shootingstardemo.magic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public class SkillRegistry {
    public static final List<SkillDefinition> e = new ArrayList<>();
    public static final Map<SkillDefinition, SkillRegistry> f = new HashMap<>();
    public static final Map<SkillDefinition, Integer> g = new HashMap<>();

    public List<SkillDefinition> c;
    private SkillCaster<SkillDefinition> h;

    public SkillRegistry(List<? extends SkillDefinition> skills, SkillCaster<SkillDefinition> caster) {
        this.c = List.copyOf(skills);
        this.h = caster;
        for (SkillDefinition skill : c) {
            g.put(skill, e.size());
            e.add(skill);
            f.put(skill, this);
        }
    }

    public static int a(SkillDefinition skill) {
        Integer index = g.get(skill);
        return index == null ? -1 : index;
    }

    public static int b() {
        return e.size();
    }

    /** Casts a skill of this group; what the Stellar Remote calls. */
    public boolean a(ServerPlayer player, SkillDefinition skill, SkillParameters parameters) {
        return c.contains(skill) && h.cast(player, skill, parameters);
    }

    public interface SkillCaster<T> {
        boolean cast(ServerPlayer player, T skill, SkillParameters parameters);
    }
}
