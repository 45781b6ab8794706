// Stand-in for the host mod's StellarRemoteSkillGroup: the Stellar Remote group holding a few host skills.
package cyou.rimuru.shootingstardemo.registry;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillPowerRange;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;

import java.util.ArrayList;
import java.util.List;

public final class StellarRemoteSkillGroup {
    /** Host skills cast through the group, in order [driver]. */
    public static final List<SkillDefinition> CASTS = new ArrayList<>();
    public static final SkillRegistry a = new SkillRegistry(List.of(Skill.values()),
            (player, skill, parameters) -> CASTS.add(skill));

    private StellarRemoteSkillGroup() {
    }

    public enum Skill implements SkillDefinition {
        STARFALL("starfall", "Starfall", 0xFFD36B, 200),
        COMET("comet", "Comet", 0x6BC8FF, 120),
        NOVA("nova", "Nova", 0xFF6B6B, 160);

        private static final SkillPowerRange RANGE = new SkillPowerRange(0.5F, 3.0F, 0.5F, false, 16.0F);
        private final String id;
        private final String title;
        private final int color;
        private final int duration;

        Skill(String id, String title, int color, int duration) {
            this.id = id;
            this.title = title;
            this.color = color;
            this.duration = duration;
        }

        public String a() {
            return id;
        }

        public String b() {
            return "The Shooting Star";
        }

        public String c() {
            return title;
        }

        public int d() {
            return color;
        }

        public int e() {
            return duration * 2;
        }

        public int f() {
            return duration;
        }

        public int g() {
            return 0;
        }

        public SkillPowerRange j() {
            return RANGE;
        }

        public String k() {
            return "power";
        }

        public float l() {
            return 1.0F;
        }
    }
}
