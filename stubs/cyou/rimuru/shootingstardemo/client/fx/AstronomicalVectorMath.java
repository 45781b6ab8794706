// Stand-in for the host mod's AstronomicalVectorMath: only its table of sky image paths.
package cyou.rimuru.shootingstardemo.client.fx;

import java.util.Map;

public final class AstronomicalVectorMath {
    public static final Map<String, Object> ab = Map.of("MilkyWay", "shootingstardemo:textures/sky/milky_way.png");

    private AstronomicalVectorMath() {
    }
}
