package com.prilaria.pdf.scanner;

import android.content.Context;

import com.bumptech.glide.f.d_2;
import com.bumptech.glide.f.e_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

import java.io.File;

/**
 * Same pattern as GlideRequestOptions. Single-letter overrides forward to named methods, which
 * call super and cast back to GlideRequestBuilder. The named methods must call super, or the
 * override would call them again without end.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    @Override
    public j a(d_2 requestListener) {
        return setRequestListener(requestListener);
    }

    @Override
    public j a(e_2 requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public j a(File file) {
        return loadFile(file);
    }

    @Override
    public j a(Integer integer) {
        return loadResourceId(integer);
    }

    @Override
    public j a(Object object) {
        return loadModel(object);
    }

    @Override
    public j a(String string) {
        return loadString(string);
    }

    @Override
    public j a(byte[] bytes) {
        return loadBytes(bytes);
    }

    @Override
    public j b() {
        return cloneBuilder();
    }

    @Override
    public j b(d_2 thumbnailRequest) {
        return setThumbnailRequest(thumbnailRequest);
    }

    /**
     * Returns cloneBuilder() rather than Object.clone, the same path as b().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneBuilder();
    }

    /**
     * Package-private, so only classes in this package can construct it.
     */
    GlideRequestBuilder(com.bumptech.glide.e_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Sets the override size on the current options, wrapping them in
     * {@link GlideRequestOptions} first when they are of another type.
     *
     * @param width
     * @param height
     * @return
     */
    public GlideRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).setOverrideSize(width, height);
        } else {
            // The else branch copies b into a new GlideRequestOptions before the size is set, so
            // earlier settings in b are kept.
            b = new GlideRequestOptions().applyOptions(b).setOverrideSize(width, height);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(e_2 requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> setRequestListener(d_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(listener);
    }

    public GlideRequestBuilder<TranscodeType> setThumbnailRequest(d_2<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.b(thumbnailRequest);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.a(file);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> loadBytes(byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
