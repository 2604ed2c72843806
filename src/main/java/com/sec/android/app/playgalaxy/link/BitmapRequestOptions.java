/*
 * Narrows Glide's RequestOptions builder methods so that chained calls keep the
 * BitmapRequestOptions type and later calls in a chain need no cast. Each override delegates to
 * the superclass and casts its result. The casts rely on the superclass returning either this
 * object or a clone of it, and a clone made through Object.clone keeps the runtime class. The
 * class is final, so no further subclass can break that.
 */
package com.sec.android.app.playgalaxy.link;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type.
 */

public final class BitmapRequestOptions extends RequestOptions implements Cloneable {

    /**
     * super.lock() is called only for its effect of freezing the options, and this is returned
     * directly, so unlike the other overrides no cast is involved.
     */
    @Override
    public final BitmapRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public final BitmapRequestOptions optionalCenterCrop() {
        return (BitmapRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final BitmapRequestOptions optionalCenterInside() {
        return (BitmapRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final BitmapRequestOptions optionalFitCenter() {
        return (BitmapRequestOptions) super.optionalFitCenter();
    }

    /**
     * After autoClone, later setter calls work on a copy instead of this object, which is why
     * every setter casts the returned value rather than returning this.
     */
    @Override
    public final BitmapRequestOptions autoClone() {
        return (BitmapRequestOptions) super.autoClone();
    }

    @Override
    public final BitmapRequestOptions sizeMultiplier(float value) {
        return (BitmapRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public final BitmapRequestOptions placeholder(int value) {
        return (BitmapRequestOptions) super.placeholder(value);
    }

    @Override
    public final BitmapRequestOptions override(int width, int height) {
        return (BitmapRequestOptions) super.override(width, height);
    }

    @Override
    public final BitmapRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (BitmapRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BitmapRequestOptions downsample(DownsampleStrategy strategy) {
        return (BitmapRequestOptions) super.downsample(strategy);
    }

    @Override
    public final BitmapRequestOptions signature(Key key) {
        return (BitmapRequestOptions) super.signature(key);
    }

    @Override
    public final <T> BitmapRequestOptions set(com.bumptech.glide.load.Option<T> option, T value) {
        return (BitmapRequestOptions) super.set(option, value);
    }

    @Override
    public final BitmapRequestOptions transform(Transformation<Bitmap> transformation) {
        return (BitmapRequestOptions) super.transform(transformation);
    }

    /**
     * Copies the options set in the given RequestOptions onto this one; the argument may be any
     * RequestOptions type, while the result keeps the narrowed type.
     */
    @Override
    public final BitmapRequestOptions apply(RequestOptions options) {
        return (BitmapRequestOptions) super.apply(options);
    }

    @Override
    public final BitmapRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (BitmapRequestOptions) super.priority(priority);
    }

    @Override
    public final BitmapRequestOptions decode(Class<?> resourceClass) {
        return (BitmapRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final BitmapRequestOptions skipMemoryCache(boolean flag) {
        return (BitmapRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final BitmapRequestOptions useAnimationPool(boolean flag) {
        return (BitmapRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Returns a copy of the same runtime class, so the cast cannot fail.
     */
    @Override
    public final BitmapRequestOptions clone() {
        return (BitmapRequestOptions) super.clone();
    }
}
