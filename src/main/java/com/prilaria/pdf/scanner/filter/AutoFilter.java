/*
 * A fixed contrast of 1.25 around mid-grey; tones outside that band clip.
 */
package com.prilaria.pdf.scanner.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/**
 * Auto: stretches the page's contrast, so that 10% and 90% grey become black and white.
 */
public class AutoFilter extends GPUImageContrastFilter {

    public AutoFilter() {
        super(1.25f);
    }
}
