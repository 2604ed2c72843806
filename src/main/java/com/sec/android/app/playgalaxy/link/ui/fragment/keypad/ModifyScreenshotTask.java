package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;

import jp.wasabeef.blurry.Blurry;

/**
 * Runs on the UI thread. It passes the captured bitmap to Blurry together with the activity's
 * getImgBlur() view, then opens KeypadArrangeFragment in modify mode for the current keypad.
 */
class ModifyScreenshotTask implements Runnable {
    final ParsecBitmapListener host;
    final Bitmap bitmap;

    ModifyScreenshotTask(ParsecBitmapListener host, Bitmap bitmap) {
        this.host = host;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Blurry.Composer blur = Blurry.with(host.editor.getContext());
        blur.radius(5);
        blur.from(bitmap).into(((OnStreamActivity) host.editor.getActivity()).getImgBlur());
        Bundle args = new Bundle();
        args.putInt("index", host.editor.currentIndex);
        args.putBoolean("modify", true);

        host.editor.addFragmentWithArgs(KeypadArrangeFragment.newInstance(), args, R.id.activity_content_container, true);
    }
}
