/*
 * Runs after the preview root view has been laid out. It passes the root's measured size, and the
 * ratio of full display width to preview width, to applyPreviewLayout, then shows the back button
 * only for preview index 2.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;

import com.sec.android.app.playgalaxy.link.R;

class PreviewLayoutTask implements Runnable {
    final KeypadPreviewFragment fragment;
    final int index;
    final int targetWidth;

    PreviewLayoutTask(KeypadPreviewFragment fragment, int index, int targetWidth) {
        this.fragment = fragment;
        this.index = index;
        this.targetWidth = targetWidth;
    }

    @Override
    public void run() {
        fragment.applyPreviewLayout(index, fragment.rootView.getWidth(), fragment.rootView
                        .getHeight(),
                (float) targetWidth / fragment.rootView.getWidth());
        fragment.rootView.findViewById(R.id.keyPadPreviewBackButton)
                .setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }
}
