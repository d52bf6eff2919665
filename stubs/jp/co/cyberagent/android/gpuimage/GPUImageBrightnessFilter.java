// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter: adds the brightness
// (-1..1 of full scale) to each channel, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    int[] filterPixels(int[] pixels, int w, int h) {
        float add = brightness * 255f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = argb(c >>> 24, ((c >> 16) & 0xFF) + add, ((c >> 8) & 0xFF) + add, (c & 0xFF) + add);
        }
        return pixels;
    }
}
