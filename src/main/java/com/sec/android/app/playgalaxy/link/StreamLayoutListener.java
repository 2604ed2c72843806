/*
 * Records the stream layout's width and height in the activity once its first layout pass
 * completes.
 */
package com.sec.android.app.playgalaxy.link;

import android.view.ViewTreeObserver;

import com.sec.android.app.playgalaxy.link.util.Logger;

class StreamLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final OnStreamActivity activity;

    StreamLayoutListener(OnStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Logger.logDebug("calculateScreenSize onGlobalLayout: " + activity.layoutStream.getWidth() + " "
                + activity.layoutStream.getHeight());
        this.activity.mobileWidth = this.activity.layoutStream.getWidth();
        this.activity.mobileHeight = this.activity.layoutStream.getHeight();
        // Removing itself here means the size is captured once; later layout passes do not update
        // mobileWidth or mobileHeight.
        this.activity.layoutStream.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
    }
}
