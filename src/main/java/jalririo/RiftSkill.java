/*
 * Describes the single Spacetime Rift skill to the host skill system through the SkillDefinition
 * methods, each returning a fixed value or one taken from RiftTimeline or RiftConfig.
 */
package jalririo;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillPowerRange;

/** SS-12 Spacetime Rift. */
public enum RiftSkill implements SkillDefinition {

    SPACETIME_RIFT;

    /** Violet. */
    public static final int COLOR = 0x9B6BFF;

    /**
     * Built once when the enum initializes, so it keeps the blocksPerPower value of that moment; a
     * later RiftConfig.load() does not change it.
     */
    private static final SkillPowerRange RANGE = new SkillPowerRange(
            0.25f, 4.0f, 1.0f, true, (float) RiftConfig.blocksPerPower);

    @Override
    public String a() {
        return "spacetime_rift";
    }

    @Override
    public String b() {
        return "The Shooting Star";
    }

    @Override
    public String c() {
        return "SS-12 · Spacetime Rift";
    }

    @Override
    public int d() {
        return COLOR;
    }

    @Override
    public int e() {
        return RiftTimeline.COOLDOWN;
    }

    @Override
    public int f() {
        return RiftTimeline.DURATION;
    }

    @Override
    public int g() {
        return 0;
    }

    @Override
    public SkillPowerRange j() {
        return RANGE;
    }

    @Override
    public String k() {
        return "power";
    }

    @Override
    public float l() {
        return 2.5f;
    }
}
