package com.prilaria.pdf.scanner;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Same pattern as GlideRequestOptions. The overrides forward to named methods, which
 * call super and cast back to GlideRequestBuilder. The named methods must call super, or the
 * override would call them again without end.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return setRequestListener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return loadFile(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer integer) {
        return loadResourceId(integer);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object object) {
        return loadModel(object);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return loadString(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(byte[] bytes) {
        return loadBytes(bytes);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return addRequestListener(requestListener);
    }

    /**
     * Package-private, so only classes in this package can construct it.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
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
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOverrideSize(width, height);
        } else {
            // The else branch copies requestOptions into a new GlideRequestOptions before the size
            // is set, so earlier settings in requestOptions are kept.
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOverrideSize(width, height);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> setRequestListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    public GlideRequestBuilder<TranscodeType> addRequestListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> loadBytes(byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
