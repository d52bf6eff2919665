// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter: convolves each channel
// with the 3x3 kernel (row by row), edges clamped, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    /**
     * Fixed at construction here; the library's filter also has setConvolutionKernel and an
     * identity-kernel default constructor.
     */
    private final float[] kernel;

    public GPUImage3x3ConvolutionFilter(float[] convolutionKernel) {
        kernel = convolutionKernel;
    }

    @Override
    int[] filterPixels(int[] pixels, int w, int h) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.max(0, Math.min(w - 1, x + k % 3 - 1));
                    int sy = Math.max(0, Math.min(h - 1, y + k / 3 - 1));
                    int c = pixels[sy * w + sx];
                    r += kernel[k] * ((c >> 16) & 0xFF);
                    g += kernel[k] * ((c >> 8) & 0xFF);
                    b += kernel[k] * (c & 0xFF);
                }
                out[y * w + x] = argb(pixels[y * w + x] >>> 24, r, g, b);
            }
        }
        return out;
    }
}
