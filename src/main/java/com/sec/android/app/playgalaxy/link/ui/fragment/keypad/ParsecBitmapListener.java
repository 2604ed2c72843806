/*
 * Receives a captured bitmap through the IParsecGetBitmap callback. It hands the bitmap to
 * ModifyScreenshotTask on the UI thread, which blurs it into the activity's blur view and opens
 * the arrange screen in modify mode for the current keypad.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.Bitmap;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.api.parsec.IParsecGetBitmap;
import com.sec.android.app.playgalaxy.link.util.Logger;

class ParsecBitmapListener implements IParsecGetBitmap {
    final VirtualKeypadFragment editor;
    final OnStreamActivity activity;

    ParsecBitmapListener(VirtualKeypadFragment editor, OnStreamActivity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    public void onGetBitmap(final Bitmap bitmap) {

        Logger.logDebugMessage("setOnParsecGetBitmap", "btnModify:" + bitmap);

        // The task touches views and adds a fragment, so it is run through runOnUiThread rather
        // than on the callback's thread.
        activity.runOnUiThread(new ModifyScreenshotTask(this, bitmap));
    }
}
