/*
 * A single eager instance builds one Glide request per call. The request uses the bytes when
 * present and the path otherwise, adds an optional centre crop and an optional listener bridge,
 * and is then started into the view.
 */
package com.prilaria.pdf.scanner.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, ImageView view, ImageRequest request) {
        load(context, view, request, null);
    }

    public void load(Context context, ImageView view, ImageRequest request, final ImageListener listener) {
        // data wins when both are set; with neither, Glide is given a null path.
        RequestBuilder<Drawable> builder = request.data != null
                ? Glide.with(context).load(request.data)
                : Glide.with(context).load(request.path);
        if (request.centerCrop) {
            builder = builder.apply(RequestOptions.centerCropTransform());
        }
        if (listener != null) {
            // Both callbacks return false, so Glide still handles the result itself and places the
            // drawable or the error drawable in the view.
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    listener.onLoadFinished(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadFinished(true);
                    return false;
                }
            });
        }
        // into starts the load and replaces any earlier request on the same view; Glide.with ties
        // the request to the lifecycle of the context.
        builder.into(view);
    }
}
