// Stand-in for the host mod's SkillPowerRange: the power slider bounds of a skill.
package cyou.rimuru.shootingstardemo.magic;

public record SkillPowerRange(float min, float max, float step, boolean flag, float blocksPerPower) {
}
