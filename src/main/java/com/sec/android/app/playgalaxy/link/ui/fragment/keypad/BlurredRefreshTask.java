package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.Bitmap;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;

import jp.wasabeef.blurry.Blurry;

/**
 * Same bitmap handling as ModifyScreenshotTask, but it then opens the arrange screen for a new
 * keypad, not in modify mode.
 */
class BlurredRefreshTask implements Runnable {
    final SurfaceBitmapListener host;
    final Bitmap bitmap;

    BlurredRefreshTask(SurfaceBitmapListener host, Bitmap bitmap) {
        this.host = host;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Blurry.Composer blur = Blurry.with(host.editor.getContext());
        blur.radius(5);
        blur.from(bitmap).into(((OnStreamActivity) host.editor.getActivity()).getImgBlur());
        host.editor.openArrangeFragment();
    }
}
