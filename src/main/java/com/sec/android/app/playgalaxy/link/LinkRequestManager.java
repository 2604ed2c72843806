package com.sec.android.app.playgalaxy.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Custom request manager
 */

public class LinkRequestManager extends RequestManager {

    public LinkRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                              Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in load, asBitmap and asDrawable hold only if the superclass creates its builders
     * through this method.
     */
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        return new TypedRequestBuilder<>(glide, this, resourceType, context);
    }

    public TypedRequestBuilder<Drawable> load(String url) {
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

    /**
     * Options passed here are stored as BitmapRequestOptions. A foreign type is copied into a new
     * instance first, so setPlaceholder can reuse them without wrapping.
     */
    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        if (!(options instanceof BitmapRequestOptions))
            super.setRequestOptions(new BitmapRequestOptions().apply(options));
        else
            super.setRequestOptions(options);
    }

    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }
}
