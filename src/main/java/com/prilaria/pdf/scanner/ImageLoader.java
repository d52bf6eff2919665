/*
 * Gives static access to Glide's request manager for a view, typed as GlideRequests, which holds
 * because GeneratedAppGlideModuleImpl builds every manager.
 */
package com.prilaria.pdf.scanner;

import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Glide's generated entry point under the app's name.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
