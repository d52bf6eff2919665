// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (OpenGL shader filter; no GL here): the
// identity filter, and the CPU pass its subclasses fill in with a per-pixel rule.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** A new bitmap: the source with this filter applied. */
    Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = filterPixels(pixels, w, h);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    int[] filterPixels(int[] pixels, int w, int h) {
        return pixels;
    }

    static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    static int argb(int alpha, float r, float g, float b) {
        return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Luminance 0..255 with the weights GPUImage's shaders use. */
    static float luminance(int c) {
        return 0.2125f * ((c >> 16) & 0xFF) + 0.7154f * ((c >> 8) & 0xFF) + 0.0721f * (c & 0xFF);
    }
}
