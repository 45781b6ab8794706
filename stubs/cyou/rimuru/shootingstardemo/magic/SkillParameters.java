// Stand-in for the host mod's SkillParameters: the slider values a skill is cast with.
package cyou.rimuru.shootingstardemo.magic;

public final class SkillParameters {
    private final float power;
    private final float damage;
    private final float speed;

    public SkillParameters(float power, float damage, float speed) {
        this.power = power;
        this.damage = damage;
        this.speed = speed;
    }

    public float b() {
        return power;
    }

    public float c() {
        return damage;
    }

    public float d() {
        return speed;
    }
}
