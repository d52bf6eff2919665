/*
 * A brightness filter with one fixed offset; results above full scale clip to white.
 */
package com.prilaria.pdf.scanner.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;

/**
 * Lighten: raises every channel by a fifth of full scale.
 */
public class LightenFilter extends GPUImageBrightnessFilter {

    public LightenFilter() {
        super(0.2f);
    }
}
