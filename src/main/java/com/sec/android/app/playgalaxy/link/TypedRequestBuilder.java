package com.sec.android.app.playgalaxy.link;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.m;
import com.bumptech.glide.p;

/**
 * Request builder whose chained calls return this type.
 */

public class TypedRequestBuilder<TranscodeType> extends m<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so only code in this package, such as LinkRequestManager, can create these
     * builders.
     */
    TypedRequestBuilder(e_2 glide, p requestManager, Class<TranscodeType> transcodeClass,
                                  Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Applies the value to this request's options, wrapping them first if needed.
    public TypedRequestBuilder<TranscodeType> setSize(int size) {
        // Reuses the current options when they are already this type. Otherwise h is copied into a
        // new BitmapRequestOptions first, so the size call returns the narrowed type.
        BitmapRequestOptions options = (a() instanceof BitmapRequestOptions) ? (BitmapRequestOptions)a() : new BitmapRequestOptions().a(h);
        // Stored back in h so later calls see the sized options.
        h = options.a(size);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> a(com.bumptech.glide.g.e_2 options) {
        super.a(options);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> a(String url) {
        super.a(url);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder<TranscodeType>)super.clone();
    }
}
