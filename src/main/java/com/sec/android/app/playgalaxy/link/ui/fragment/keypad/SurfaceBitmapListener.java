/*
 * Receives a captured frame from the streaming surface. It moves the work onto the UI thread by
 * running a BlurredRefreshTask with the bitmap. The editor and activity fields hold what that task
 * needs.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.Bitmap;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.api.parsec.IParsecGetBitmap;
import com.sec.android.app.playgalaxy.link.util.Logger;

class SurfaceBitmapListener implements IParsecGetBitmap {
    final VirtualKeypadFragment editor;
    final OnStreamActivity activity;
    SurfaceBitmapListener(VirtualKeypadFragment fragment, OnStreamActivity activity) {
        this.editor = fragment;
        this.activity = activity;
    }

    @Override
    public void onGetBitmap(Bitmap bitmap) {
        Logger.logDebugMessage("setOnParsecGetBitmap", "createVirtualKeypad:" + bitmap);
        // runOnUiThread makes the task run on the main thread, whichever thread delivers the
        // bitmap.
        activity.runOnUiThread(new BlurredRefreshTask(this, bitmap));
    }
}
