// Stand-in for the host mod's PostProcessingParameters: screen vignette and flash of a frame (strongest wins).
package cyou.rimuru.shootingstardemo.client.render;

public final class PostProcessingParameters {
    private float vignette;
    private float flash;

    public void b(int color, float amount) {
        vignette = Math.max(vignette, amount);
    }

    public void a(int color, float amount) {
        flash = Math.max(flash, amount);
    }

    public float vignette() {
        return vignette;
    }

    public float flash() {
        return flash;
    }
}
