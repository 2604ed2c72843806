package com.sec.android.app.playgalaxy.link;

import android.graphics.Bitmap;

import com.bumptech.glide.c.b.q;
import com.bumptech.glide.c.d.a.j_2;
import com.bumptech.glide.c.h_2;
import com.bumptech.glide.c.n;
import com.bumptech.glide.g.e_2;

/**
 * Request options whose chained calls return this type.
 */

public final class BitmapRequestOptions extends e_2 implements Cloneable {

    /**
     * Each override only narrows the return type so chained calls keep this class. The casts
     * succeed only if the superclass returns an object of this class.
     */
    @Override
    public final BitmapRequestOptions L() {
        // The superclass result is dropped and this instance is returned, so the chain always
        // continues on this object with no cast.
        super.L();
        return this;
    }

    @Override
    public final BitmapRequestOptions M() {
        return (BitmapRequestOptions) super.M();
    }

    @Override
    public final BitmapRequestOptions N() {
        return (BitmapRequestOptions) super.N();
    }

    @Override
    public final BitmapRequestOptions O() {
        return (BitmapRequestOptions) super.O();
    }

    @Override
    public final BitmapRequestOptions a() {
        return (BitmapRequestOptions) super.a();
    }

    @Override
    public final BitmapRequestOptions a(float value) {
        return (BitmapRequestOptions) super.a(value);
    }

    @Override
    public final BitmapRequestOptions a(int value) {
        return (BitmapRequestOptions) super.a(value);
    }

    @Override
    public final BitmapRequestOptions a(int width, int height) {
        return (BitmapRequestOptions) super.a(width, height);
    }

    @Override
    public final BitmapRequestOptions a(q strategy) {
        return (BitmapRequestOptions) super.a(strategy);
    }

    @Override
    public final BitmapRequestOptions a(j_2 strategy) {
        return (BitmapRequestOptions) super.a(strategy);
    }

    @Override
    public final BitmapRequestOptions a(h_2 key) {
        return (BitmapRequestOptions) super.a(key);
    }

    @Override
    public final <T> BitmapRequestOptions a(com.bumptech.glide.c.j_2<T> option, T value) {
        return (BitmapRequestOptions) super.a(option, value);
    }

    @Override
    public final BitmapRequestOptions a(n<Bitmap> transformation) {
        return (BitmapRequestOptions) super.a(transformation);
    }

    @Override
    public final BitmapRequestOptions a(e_2 options) {
        return (BitmapRequestOptions) super.a(options);
    }

    @Override
    public final BitmapRequestOptions a(com.bumptech.glide.j_2 priority) {
        return (BitmapRequestOptions) super.a(priority);
    }

    @Override
    public final BitmapRequestOptions a(Class<?> resourceClass) {
        return (BitmapRequestOptions) super.a(resourceClass);
    }

    @Override
    public final BitmapRequestOptions a(boolean flag) {
        return (BitmapRequestOptions) super.a(flag);
    }

    @Override
    public final BitmapRequestOptions b(boolean flag) {
        return (BitmapRequestOptions) super.b(flag);
    }

    /**
     * The cast holds only if the superclass clone keeps this object's runtime class.
     */
    @Override
    public final BitmapRequestOptions clone() {
        return (BitmapRequestOptions) super.clone();
    }
}
