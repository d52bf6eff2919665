/*
 * Subclass of Glide's RequestOptions whose overrides all return GlideRequestOptions, so chained
 * calls keep this type. Each override delegates to a final named method that calls the superclass
 * version directly and casts the result. The cast holds only while the superclass returns this
 * object or a copy of the same runtime type. GlideRequestBuilder.overrideSize builds one of these
 * with applyOptions and then setOverrideSize.
 */
package com.prilaria.pdf.scanner;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override forwards to a named setter. Each named setter calls the matching
 * super method and casts the result back to GlideRequestOptions. The named setters must call
 * super: an unqualified call would route back through the override and recurse without end.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideRequestOptions clone() {
        // copyOptions goes through super.clone, so the copy keeps the GlideRequestOptions runtime
        // type that the cast needs.
        return copyOptions();
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Same forwarding shape as every override here: one named setter, one super call, one
        // cast.
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions placeholder(int placeholderResourceId) {
        return setPlaceholderResource(placeholderResourceId);
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // GlideRequestBuilder.overrideSize reaches the same setter directly through
        // setOverrideSize.
        return setOverrideSize(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        // Drawable and resource-id placeholders need separately named setters, because the two
        // overloads no longer share a name once they leave the override names.
        return setPlaceholderDrawable(drawable);
    }

    @Override
    public GlideRequestOptions apply(RequestOptions other) {
        // Merges the settings of other into these options; GlideRequestBuilder uses the named form
        // to carry a plain RequestOptions over into this type.
        return applyOptions(other);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return setDownsampleStrategy(strategy);
    }

    @Override
    public GlideRequestOptions set(Option option, Object value) {
        // Raw Option, so any value type is accepted here without a compile-time check.
        return setOptionValue(option, value);
    }

    /**
     * The raw array is handed unchecked to the varargs setter typed Transformation<Bitmap>.
     */
    @Override
    public GlideRequestOptions transforms(Transformation[] transformations) {
        return setBitmapTransformations(transformations);
    }

    @Override
    public GlideRequestOptions error(int errorResourceId) {
        return setErrorResource(errorResourceId);
    }

    @Override
    public GlideRequestOptions error(Drawable drawable) {
        return setErrorDrawable(drawable);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions signature(Key signature) {
        return setSignature(signature);
    }

    @Override
    public GlideRequestOptions transform(Transformation transformation) {
        // The raw Transformation is passed unchecked to a parameter typed Transformation<Bitmap>,
        // so a transformation for another resource type still compiles.
        return setBitmapTransformation(transformation);
    }

    @Override
    public GlideRequestOptions decode(Class resourceClass) {
        // The raw Class goes to the Class<?> parameter of setResourceClass.
        return setResourceClass(resourceClass);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return setSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        return disallowAnimation();
    }

    @Override
    public GlideRequestOptions dontTransform() {
        return disallowTransformation();
    }

    @Override
    public GlideRequestOptions centerCrop() {
        // centerCrop and fitCenter delegate to the superclass versions of the same names, so the
        // crop behaviour is Glide's own.
        return useCenterCrop();
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return useFitCenter();
    }

    @Override
    public GlideRequestOptions lock() {
        // Forwarding lock keeps the returned object typed as GlideRequestOptions for further
        // chaining.
        return lockOptions();
    }

    public final GlideRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public final GlideRequestOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideRequestOptions setPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions setPlaceholderDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public final GlideRequestOptions setPlaceholderResource(int placeholderResourceId) {
        return (GlideRequestOptions) super.placeholder(placeholderResourceId);
    }

    public final GlideRequestOptions setErrorDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    public final GlideRequestOptions setErrorResource(int errorResourceId) {
        return (GlideRequestOptions) super.error(errorResourceId);
    }

    public final GlideRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    public final GlideRequestOptions setOverrideSize(int width, int height) {
        // Width and height pass through unchanged; this class adds no range check of its own.
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions setSignature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    public final GlideRequestOptions copyOptions() {
        // Object.clone keeps the runtime class, which is why the cast back to GlideRequestOptions
        // succeeds.
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The generic signature ties value to the type of option. The set(Option, Object) override reaches
     * this through a raw call, so that tie is not checked there.
     */
    public final <T> GlideRequestOptions setOptionValue(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        // Accepts Class<?> so the raw decode override can forward without a cast.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions setDownsampleStrategy(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions disallowAnimation() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions disallowTransformation() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions useCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions setBitmapTransformation(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions setBitmapTransformations(Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed here because the method is final; the array reaches the
        // superclass as is, including the raw array from transforms.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    public final GlideRequestOptions applyOptions(RequestOptions other) {
        // The cast holds as long as the superclass returns this instance.
        return (GlideRequestOptions) super.apply(other);
    }

    public final GlideRequestOptions useFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions lockOptions() {
        // The locked result keeps the GlideRequestOptions type for any later call on it.
        return (GlideRequestOptions) super.lock();
    }
}
