/*
 * Lets Glide round a bitmap's corners by a fixed radius. Two transformations with equal radius
 * count as equal for Glide's memory cache, and they write the same bytes into the disk cache key.
 */
package com.prilaria.pdf.scanner.album;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a grid photo by the given radius in pixels.
 */
public class PhotoTransformation extends BitmapTransformation {
    /**
     * The class name goes into both hashCode and the disk cache key, so this transformation's keys
     * differ from those of other transformations.
     */
    private static final String ID = "com.prilaria.pdf.scanner.album.PhotoTransformation";
    private final int radius;

    public PhotoTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the bitmap keeps its size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on radius, and hashCode and updateDiskCacheKey must agree with it
        // or cached results would be mixed up.
        return o instanceof PhotoTransformation && ((PhotoTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Adds the radius as four big-endian bytes, so radius 8 and radius 9 give different disk
        // keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
