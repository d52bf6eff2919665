/*
 * A luminance threshold whose level setBitmap derives from each page before rendering.
 */
package com.prilaria.pdf.scanner.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImageLuminanceThresholdFilter;

/**
 * Black and white: every pixel brighter than the page's mean brightness becomes white, the others
 * black.
 */
public class BlackWhiteFilter extends GPUImageLuminanceThresholdFilter {

    public BlackWhiteFilter() {
        // The threshold is mid-grey until setBitmap sets the page's mean.
        super(0.5f);
    }

    /** Takes the threshold from the mean brightness of the page. */
    public void setBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        double sum = 0;
        for (int c : pixels) {
            // Rec. 709-style weights on 0..255 channels; dividing by the pixel count and 255 gives
            // a level from 0 to 1.
            sum += 0.2125 * Color.red(c) + 0.7154 * Color.green(c) + 0.0721 * Color.blue(c);
        }
        setThreshold((float) (sum / pixels.length / 255.0));
    }
}
