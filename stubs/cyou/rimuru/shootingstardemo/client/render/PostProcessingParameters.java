// Stand-in for the host mod's PostProcessingParameters: screen vignette and flash of a frame (strongest wins).
package cyou.rimuru.shootingstardemo.client.render;

public final class PostProcessingParameters {
    private int vignetteColor;
    private float vignette;
    private int flashColor;
    private float flash;

    public void b(int color, float amount) {
        if (amount > vignette) {
            vignetteColor = color;
            vignette = amount;
        }
    }

    public void a(int color, float amount) {
        if (amount > flash) {
            flashColor = color;
            flash = amount;
        }
    }

    public int vignetteColor() {
        return vignetteColor;
    }

    public float vignette() {
        return vignette;
    }

    public int flashColor() {
        return flashColor;
    }

    public float flash() {
        return flash;
    }
}
