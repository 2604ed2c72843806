package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.Bitmap;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;

import d.a.a.b_2;

/**
 * Same bitmap handling as ModifyScreenshotTask, but it then opens the settings fragment instead of
 * the arrange screen.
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
        b_2.b_3 blur = b_2.a(host.editor.getContext());
        blur.a(5);
        blur.a(bitmap).a(((OnStreamActivity) host.editor.getActivity()).getImgBlur());
        host.editor.openSettingsFragment();
    }
}
