package com.sec.android.app.playgalaxy.link.ui.focusview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

/**
 * Repositions the focus box before every frame the bound view draws. It always returns true, so it
 * never cancels a frame.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FocusEffectView owner;

    PreDrawListener(FocusEffectView focusEffectView) {
        this.owner = focusEffectView;
    }

    @Override
    public boolean onPreDraw() {
        if (!owner.bound) {
            return true;
        }

        Context context = owner.getContext();
        View boundView = owner.boundViewRef.get();

        // Draw effect box around the bound view
        if (context != null && boundView != null) {
            // Margin on each side is the stroke plus the offset. For a 100x50 view at (10,20) with
            // stroke 8 and offset 4, the margin is 12 and the box is 124x74 at (-2,8).
            int toX = owner.strokeWidth + owner.offset;
            int toY = owner.strokeWidth + owner.offset;
            int location[] = new int[2];
            boundView.getLocationInWindow(location);            // Location of view relative to its window
            int width = boundView.getWidth() + toX * 2;
            int height = boundView.getHeight() + toY * 2;
            int left = location[0] - toX;
            int top = location[1] - toY;

            // A zero-sized view has no meaningful box, so placement waits.
            if (boundView.getWidth() == 0 || boundView.getHeight() == 0) {      // Try limiting location checking
                return true;
            }

            // Reduce incoming location value : check if view is moved before apply confirmed changes
            if ((owner.lastLeft != Integer.MIN_VALUE) && (owner.lastTop != Integer.MIN_VALUE) && (owner.lastWidth != Integer.MIN_VALUE) && (owner.lastHeight != Integer.MIN_VALUE)
                    && (left == owner.lastLeft && top == owner.lastTop && width == owner.lastWidth && height == owner.lastHeight)) {
                return true;
            }

            // Pass new location value
            owner.lastLeft = left;
            owner.lastTop = top;
            owner.lastWidth = width;
            owner.lastHeight = height;

            ViewGroupOverlay viewGroupOverlay = owner.overlayRef.get();
            if (viewGroupOverlay != null) {
                viewGroupOverlay.add(owner);                                         // Apply new location value if there were any changes
            }
            // Window coordinates are used directly as positions inside the overlay.
            owner.layoutAt(left, top, width, height);
        }

        return true;
    }
}
