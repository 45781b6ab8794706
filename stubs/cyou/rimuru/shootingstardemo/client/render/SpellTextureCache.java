// Stand-in for the host mod's SpellTextureCache: remembers which textures were loaded.
package cyou.rimuru.shootingstardemo.client.render;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SpellTextureCache {
    private static final Set<String> LOADED = new LinkedHashSet<>();

    private SpellTextureCache() {
    }

    public static void a(String texture) {
        LOADED.add(texture);
    }

    public static Set<String> loaded() {
        return Set.copyOf(LOADED);
    }
}
