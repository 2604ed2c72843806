package com.sec.android.app.playgalaxy.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d.i_2;
import com.bumptech.glide.d.o;
import com.bumptech.glide.e_2;
import com.bumptech.glide.p;

/**
 * Custom request manager
 */

public class LinkRequestManager extends p {

    public LinkRequestManager(e_2 glide, i_2 lifecycle, o treeNode,
                              Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in loadUrl, c and d hold only if the superclass creates its builders through this
     * method.
     */
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> a(Class<ResourceType> resourceType) {
        return new TypedRequestBuilder<>(d, this, resourceType, e);
    }

    public TypedRequestBuilder<Drawable> loadUrl(String url) {
        return (TypedRequestBuilder<Drawable>) super.a(url);
    }

    /**
     * Options passed here are stored as BitmapRequestOptions. A foreign type is copied into a new
     * instance first, so setSize can reuse them without wrapping.
     */
    @Override
    protected void a(com.bumptech.glide.g.e_2 options) {
        if (!(options instanceof BitmapRequestOptions))
            super.a(new BitmapRequestOptions().a(options));
        else
            super.a(options);
    }

    @Override
    public TypedRequestBuilder<Bitmap> c() {
        return (TypedRequestBuilder<Bitmap>) super.c();
    }

    @Override
    public TypedRequestBuilder<Drawable> d() {
        return (TypedRequestBuilder<Drawable>) super.d();
    }
}
