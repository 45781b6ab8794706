// Stand-in for the host mod's SpellEffectPayload: what the server tells clients about a cast.
package cyou.rimuru.shootingstardemo.net;

public record SpellEffectPayload(int skillIndex, int casterId, double ox, double oy, double oz,
        double tx, double ty, double tz, float yaw, long seed, int[] data, int extra, float power, float speed) {
}
