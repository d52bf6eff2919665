// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageLuminanceThresholdFilter: pixels brighter than
// the threshold (0..1) become white, the others black, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {

    private float threshold;

    public GPUImageLuminanceThresholdFilter(float threshold) {
        this.threshold = threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    int[] filterPixels(int[] pixels, int w, int h) {
        for (int i = 0; i < pixels.length; i++) {
            // A pixel equal to the threshold gives black here; GPUImage's step() gives white.
            float v = luminance(pixels[i]) > threshold * 255f ? 255f : 0f;
            pixels[i] = argb(pixels[i] >>> 24, v, v, v);
        }
        return pixels;
    }
}
