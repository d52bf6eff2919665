/*
 * Greyscale, then a Laplacian-style convolution, so edge strength is measured on brightness alone.
 */
package com.prilaria.pdf.scanner.filter;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * Detect: the edges of the page's strokes, light on dark.
 */
public class DetectFilter extends GPUImageFilterGroup {

    public DetectFilter() {
        addFilter(new GPUImageGrayscaleFilter());
        // The weights sum to 0, so flat areas go black and only changes in brightness light up.
        addFilter(new GPUImage3x3ConvolutionFilter(new float[]{
                -1f, -1f, -1f,
                -1f, 8f, -1f,
                -1f, -1f, -1f}));
    }
}
