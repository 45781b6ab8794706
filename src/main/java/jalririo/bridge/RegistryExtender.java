package jalririo.bridge;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Extends a runtime skill group without editing the main jar. The group stores its skills immutably;
 * SS-12 replaces that list and wraps the existing dispatcher, keeping every original skill on its
 * original caster path.
 */
final class RegistryExtender {

    private RegistryExtender() {
    }

    static void extend(SkillRegistry group, SkillDefinition skill,
            SkillRegistry.SkillCaster<SkillDefinition> own) throws ReflectiveOperationException {
        if (group.c.contains(skill)) {
            return; // already attached, must not duplicate the group entry
        }
        // Every field is looked up and checked before any write, so a missing field or an
        // unexpected state throws with the registry untouched.
        Field skills = field("c");
        Field caster = field("h");
        List<SkillDefinition> allSkills = (List<SkillDefinition>) field("e").get(null);
        Map<SkillDefinition, SkillRegistry> owners = (Map<SkillDefinition, SkillRegistry>) field("f").get(null);
        Map<SkillDefinition, Integer> indices = (Map<SkillDefinition, Integer>) field("g").get(null);
        SkillRegistry.SkillCaster<SkillDefinition> previous =
                (SkillRegistry.SkillCaster<SkillDefinition>) caster.get(group);
        // A skill already held in owners or indices but absent from the group is a state this code
        // does not handle.
        if (previous == null || owners.containsKey(skill) || indices.containsKey(skill)) {
            throw new IllegalStateException("unexpected SkillRegistry state");
        }

        List<SkillDefinition> extended = new ArrayList<>(group.c);
        extended.add(skill);
        // Compares by identity, which matches the enum constant passed in; every other skill keeps
        // the previous dispatcher.
        SkillRegistry.SkillCaster<SkillDefinition> wrapped = (player, requested, parameters) ->
                requested == skill ? own.cast(player, requested, parameters) : previous.cast(player, requested, parameters);

        // Install the wrapped dispatcher and the extended list, then register the skill globally.
        caster.set(group, wrapped);
        skills.set(group, Collections.unmodifiableList(extended));
        // Taken before the add, so the index equals the skill's position in allSkills: with 11
        // skills already present it gets 11.
        indices.put(skill, allSkills.size());
        allSkills.add(skill);
        owners.put(skill, group);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = SkillRegistry.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
