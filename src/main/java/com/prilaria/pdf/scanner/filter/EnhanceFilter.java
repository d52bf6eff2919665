/*
 * A contrast of 1.5 about mid-grey, followed by a four-neighbour sharpening kernel.
 */
package com.prilaria.pdf.scanner.filter;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Enhance: more contrast, then a sharpening of the strokes.
 */
public class EnhanceFilter extends GPUImageFilterGroup {

    public EnhanceFilter() {
        addFilter(new GPUImageContrastFilter(1.5f));
        // The weights sum to 1, so flat areas keep their colour while differences from the four
        // neighbours are amplified.
        addFilter(new GPUImage3x3ConvolutionFilter(new float[]{
                0f, -1f, 0f,
                -1f, 5f, -1f,
                0f, -1f, 0f}));
    }
}
