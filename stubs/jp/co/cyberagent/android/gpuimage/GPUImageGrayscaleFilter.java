// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter: each pixel becomes its luminance, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    int[] filterPixels(int[] pixels, int w, int h) {
        for (int i = 0; i < pixels.length; i++) {
            float l = luminance(pixels[i]);
            pixels[i] = argb(pixels[i] >>> 24, l, l, l);
        }
        return pixels;
    }
}
