package com.sec.android.app.playgalaxy.link;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder whose chained calls return this type.
 */

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so only code in this package, such as LinkRequestManager, can create these
     * builders.
     */
    TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                                  Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Applies the placeholder to this request's options, wrapping them first if needed.
    public TypedRequestBuilder<TranscodeType> setPlaceholder(int resourceId) {
        // Reuses the current options when they are already this type. Otherwise requestOptions is copied into a
        // new BitmapRequestOptions first, so the placeholder call returns the narrowed type.
        BitmapRequestOptions options = (getMutableOptions() instanceof BitmapRequestOptions) ? (BitmapRequestOptions)getMutableOptions() : new BitmapRequestOptions().apply(requestOptions);
        // Stored back in requestOptions so later calls see the placeholder.
        requestOptions = options.placeholder(resourceId);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.RequestOptions options) {
        super.apply(options);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> load(String url) {
        super.load(url);
        return this;
    }

    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder<TranscodeType>)super.clone();
    }
}
