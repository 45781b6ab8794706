// Stand-in for the host mod's SpellTextureCache: texture loading, which has no renderer to load into here.
package cyou.rimuru.shootingstardemo.client.render;

public final class SpellTextureCache {

    private SpellTextureCache() {
    }

    public static void a(String texture) {
    }
}
