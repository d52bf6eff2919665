// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter: each channel is spread around
// mid grey by the contrast factor, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int[] filterPixels(int[] pixels, int w, int h) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = argb(c >>> 24, spread((c >> 16) & 0xFF), spread((c >> 8) & 0xFF), spread(c & 0xFF));
        }
        return pixels;
    }

    private float spread(int v) {
        return (v - 127.5f) * contrast + 127.5f;
    }
}
