/*
 * Subclasses override onLoadFinished; skipping the super call drops the failure log.
 */
package com.prilaria.pdf.scanner.image;

import com.prilaria.pdf.scanner.util.Logger;

/**
 * Told when a load ends. By default a failed load is logged.
 */
public class ImageListener {

    public void onLoadFinished(boolean success) {
        if (!success) {
            Logger.w("ImageListener", "image load failed");
        }
    }
}
