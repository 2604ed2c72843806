package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;

import d.a.a.b_2;

/**
 * Runs on the UI thread. It passes the captured bitmap to b_2 together with the activity's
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
        b_2.b_3 blur = b_2.a(host.editor.getContext());
        blur.a(5);
        blur.a(bitmap).a(((OnStreamActivity) host.editor.getActivity()).getImgBlur());
        Bundle args = new Bundle();
        args.putInt("index", host.editor.currentIndex);
        args.putBoolean("modify", true);

        host.editor.addFragmentWithArgs(KeypadArrangeFragment.newInstance(), args, R.id.activity_content_container, true);
    }
}
