package com.prilaria.pdf.scanner;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.c.a.j;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Each single-letter override forwards to a named setter. Each named setter calls the matching
 * super method and casts the result back to GlideRequestOptions. The named setters must call
 * super: an unqualified call would route back through the override and recurse without end.
 */
public final class GlideRequestOptions extends e_2 implements Cloneable {
    @Override
    public e_2 a() {
        return copyOptions();
    }

    @Override
    public e_2 a(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public e_2 a(int placeholderResourceId) {
        return setPlaceholderResource(placeholderResourceId);
    }

    @Override
    public e_2 a(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public e_2 a(Drawable drawable) {
        return setPlaceholderDrawable(drawable);
    }

    @Override
    public e_2 a(e_2 other) {
        return applyOptions(other);
    }

    @Override
    public e_2 a(com.bumptech.glide.i priority) {
        return setPriority(priority);
    }

    @Override
    public e_2 a(j strategy) {
        return setDownsampleStrategy(strategy);
    }

    @Override
    public e_2 a(h option, Object value) {
        return setOptionValue(option, value);
    }

    /**
     * The raw array is handed unchecked to the varargs setter typed l<Bitmap>.
     */
    @Override
    public e_2 a(l[] transformations) {
        return setBitmapTransformations(transformations);
    }

    @Override
    public e_2 b(int errorResourceId) {
        return setErrorResource(errorResourceId);
    }

    @Override
    public e_2 b(Drawable drawable) {
        return setErrorDrawable(drawable);
    }

    @Override
    public e_2 b(com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public e_2 b(f option) {
        return setOption(option);
    }

    @Override
    public e_2 b(l transformation) {
        return setBitmapTransformation(transformation);
    }

    @Override
    public e_2 b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public e_2 b(boolean skipMemoryCache) {
        return setSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public e_2 c(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    /**
     * Returns a copy through copyOptions instead of Object.clone, the same path as a().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    public e_2 d() {
        return disallowAnimation();
    }

    @Override
    public e_2 e() {
        return disallowTransformation();
    }

    @Override
    public e_2 f() {
        return useCenterCrop();
    }

    @Override
    public e_2 g() {
        return useFitCenter();
    }

    @Override
    public e_2 h() {
        return lockOptions();
    }

    /**
     * Each cast holds only while the super method returns an instance of this class; otherwise it
     * throws ClassCastException.
     */
    public final GlideRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    public final GlideRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.b(skipMemoryCache);
    }

    public final GlideRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    public final GlideRequestOptions setPriority(com.bumptech.glide.i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions setPlaceholderDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public final GlideRequestOptions setPlaceholderResource(int placeholderResourceId) {
        return (GlideRequestOptions) super.a(placeholderResourceId);
    }

    public final GlideRequestOptions setErrorDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    public final GlideRequestOptions setErrorResource(int errorResourceId) {
        return (GlideRequestOptions) super.b(errorResourceId);
    }

    public final GlideRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.c(useAnimationPool);
    }

    public final GlideRequestOptions setOverrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions setOption(f option) {
        return (GlideRequestOptions) super.b(option);
    }

    public final GlideRequestOptions copyOptions() {
        return (GlideRequestOptions) super.a();
    }

    /**
     * The generic signature ties value to the type of option. The a(h, Object) override reaches
     * this through a raw call, so that tie is not checked there.
     */
    public final <T> GlideRequestOptions setOptionValue(h<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions setDownsampleStrategy(j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions disallowAnimation() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions disallowTransformation() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions useCenterCrop() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions setBitmapTransformation(l<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    /**
     * SafeVarargs is allowed because the method is final, and the array is only passed on.
     */
    @SafeVarargs
    public final GlideRequestOptions setBitmapTransformations(l<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    public final GlideRequestOptions applyOptions(e_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    public final GlideRequestOptions useFitCenter() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.h();
    }
}
