/*
 * Callback contracts for the filter palette: one listener reports a chosen filter and the end of
 * preview rendering, and it is typed on a callback that receives one preview bitmap.
 */
package com.prilaria.pdf.scanner.filter;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.base.BaseCallback;

public interface FilterEvents {
    interface FilterListener extends BaseCallback<PreviewCallback> {
        void onFilterSelected(FilterItem filter);
        void onPreviewsReady();
    }

    interface PreviewCallback {
        void onPreviewReady(Bitmap preview);
    }
}
