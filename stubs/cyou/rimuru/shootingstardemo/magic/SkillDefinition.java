// Stand-in for the host mod's SkillDefinition: the description every castable skill provides.
package cyou.rimuru.shootingstardemo.magic;

public interface SkillDefinition {
    String a();

    String b();

    String c();

    int d();

    int e();

    int f();

    int g();

    SkillPowerRange j();

    String k();

    float l();
}
