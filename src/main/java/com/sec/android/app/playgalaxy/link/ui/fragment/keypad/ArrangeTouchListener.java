/*
 * Drives the press, long-press, drag and drop cycle for keys touched in the arrange panel of the
 * keypad arrange fragment. All of its state lives in fields of that fragment, and
 * DragTouchListener reads and writes the same fields. ACTION_DOWN selects a key, tells the host
 * activity, records the finger offset and schedules a DelayedTouchTask for 1000 ms later.
 * ACTION_MOVE does nothing unless editMode is set; then it moves the selected key and switches the
 * target area between its overlap and normal images. ACTION_UP or ACTION_CANCEL either removes the
 * key, if it was dropped on the target, or stores its position in currentLayout and pushes an
 * edit.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import jp.wasabeef.blurry.Blurry;

import java.util.LinkedList;
import java.util.Objects;

class ArrangeTouchListener implements View.OnTouchListener {
    /**
     * The listener keeps no state of its own; every flag it reads or writes is a field of this
     * fragment.
     */
    final KeypadArrangeFragment fragment;

    ArrangeTouchListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch (View view, MotionEvent event) {

        // When more than one finger is down outside a drag, the event is not used to move
        // anything. In editMode, setting ignoreTouch makes later moves skip until a release clears
        // it, and the event is returned unconsumed. Outside editMode the event is consumed and
        // nothing changes.
        if (event.getPointerCount() > 1 && !this.fragment.dragging) {
            Logger.logDebugMessage("virtual_keypad", "two finger touch");

            if(this.fragment.editMode) {
                this.fragment.ignoreTouch = true;
                return false;
            }
            return true;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Logger.logDebugMessage("virtual_keypad", "x: " + view.getX() + " y: " + view.getY() + " w: " + view.getWidth() + " h: " + view.getHeight());
                Logger.logDebugMessage("virtual_keypad", "touch down");

                // While panelHidden is set, a new touch is neither handled here nor consumed.
                if(this.fragment.panelHidden) {
                    return false;
                }

                // Only one key touch at a time; ACTION_UP or ACTION_CANCEL clears the flag.
                if(this.fragment.touchInProgress) {
                    return false;
                }

                // Later steps move and store selectedView, which comes from findDynamicLayout for
                // the touched view, while the dimming on release uses the touched view itself.
                this.fragment.selectedView = this.fragment.findDynamicLayout(view);
                // The host is told the new selection whether it is an OnStreamActivity or a
                // DetailedSettingsActivity; other host types are told nothing.
                if(this.fragment.getActivity() instanceof OnStreamActivity) {
                    ((OnStreamActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                } else if(this.fragment.getActivity() instanceof DetailedSettingsActivity) {
                    ((DetailedSettingsActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                }

                this.fragment.touchInProgress = true;

                // The offset from the finger to the key includes the panel's position.
                // Example: key at x 40 in a container at x 100, finger at raw x 170, gives an
                // offset of -30.
                this.fragment.dragOffsetX = view.getX() + this.fragment.panel.getX() - event.getRawX();
                this.fragment.dragOffsetY = view.getY() + this.fragment.panel.getY() - event.getRawY();

                // If ACTION_UP does not arrive within 1000 ms, DelayedTouchTask runs the
                // long-press handling. ACTION_UP or ACTION_CANCEL cancels it.
                this.fragment.handler.postDelayed(new DelayedTouchTask(this, view, event), 1000L);

                break;

            case MotionEvent.ACTION_MOVE:
                if(this.fragment.editMode && !this.fragment.ignoreTouch) {
                    // Only moves whose first pointer matches activePointerId are handled, so a
                    // different finger cannot drag the key.
                    if (event.getPointerId(0) != this.fragment.activePointerId) {
                        break;
                    }

                    // start dragging once the finger has moved 10 px away from the touch-down point
                    if(!this.fragment.dragging && (event.getRawX() - this.fragment.downRawX >= 10 || event.getRawX() - this.fragment.downRawX <= -10 || event.getRawY() - this.fragment.downRawY >= 10 || event.getRawY() - this.fragment.downRawY <= -10)){
                        this.fragment.dragging = true;
                        // The true flag marks the start of the drag. Both release paths call this
                        // again with false and the same 1.78 factor.
                        this.fragment.applyViewScale(this.fragment.selectedView, 1.78f, true);
                    }

                    this.fragment.targetArea.setVisibility(View.VISIBLE);
                    this.fragment.setDoneEnabled(true);

                    // The blurred preview is built only once, from a bitmap of placeholderView
                    // with radius 25, and only while previewView has no drawable. Release hides
                    // the preview and shows the placeholder again.
                    if (this.fragment.previewView.getDrawable() == null) {
                        Blurry.Composer blurBuilder = Blurry.with(this.fragment.getContext());
                        blurBuilder.radius(25);
                        blurBuilder.from(DeviceUtils.viewToBitmap(this.fragment.placeholderView)).into(this.fragment.previewView);
                    }

                    this.fragment.previewView.setVisibility(View.VISIBLE);
                    this.fragment.placeholderView.setVisibility(View.GONE);

                    // The overlapping flag set here is what the release step reads to decide
                    // between removing the key and saving it. Background state 2 marks the key
                    // while it overlaps and 0 marks it otherwise.
                    if (this.fragment.isOverlappingRegion(this.fragment.selectedView, event)) {
                        this.fragment.targetArea.setImageResource(2131623949);
                        this.fragment.setKeyBackground(this.fragment.selectedView, 2);
                        this.fragment.overlapping = true;
                    } else {
                        this.fragment.targetArea.setImageResource(2131623948);
                        this.fragment.setKeyBackground(this.fragment.selectedView, 0);
                        this.fragment.overlapping = false;
                    }

                    // Until the threshold is crossed the key stays where it is, even though the
                    // target area and preview are already shown. A duration of 0 makes the key
                    // follow the finger with no animation lag.
                    if (this.fragment.dragging) {
                        this.fragment.selectedView.animate()
                                .x(this.fragment.dragX(this.fragment.selectedView, event))
                                .y(this.fragment.dragY(this.fragment.selectedView, event))
                                .setDuration(0).start();
                    }
                }
                break;

            // A cancelled gesture ends like a release.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.logDebugMessage("virtual_keypad", "Touch up");

                this.fragment.touchInProgress = false;
                // Passing null removes every pending callback and message on this handler. That
                // includes the 1000 ms DelayedTouchTask, so a release before it fires never
                // reaches the long-press handling.
                this.fragment.handler.removeCallbacksAndMessages(null);

                // Outside editMode the release only drops the selection; nothing is stored.
                if(!this.fragment.editMode) {
                    this.fragment.selectedView = null;
                } else {
                    this.fragment.ignoreTouch = false;

                    if (this.fragment.dragging) {
                        this.fragment.dragging = false;
                        this.fragment.applyViewScale(this.fragment.selectedView, 1.78f, false);
                    }

                    this.fragment.setKeyBackground(this.fragment.selectedView, 0);

                    // A drop on the target removes the key: its scale is reset, it is hidden, the
                    // host is told the selection is now null, keyCount goes down by one and both
                    // the add and remove buttons are refreshed.
                    if (this.fragment.overlapping) {
                        this.fragment.overlapping = false;
                        this.fragment.applyViewScale(this.fragment.selectedView, 1.78f, false);
                        this.fragment.selectedView.setVisibility(View.GONE);
                        this.fragment.selectedView = null;

                        if(this.fragment.getActivity() instanceof OnStreamActivity) {
                            ((OnStreamActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                        } else if(this.fragment.getActivity() instanceof DetailedSettingsActivity) {
                            ((DetailedSettingsActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                        }

                        this.fragment.keyCount--;
                        this.fragment.updateAddButton();
                        this.fragment.updateRemoveButton();
                    } else if (this.fragment.editMode) {
                        // The touched view is dimmed to 0.3 alpha and disabled, while the position
                        // stored below is taken from selectedView.
                        view.setAlpha(0.3f);
                        view.setEnabled(false);

                        ScaledLayout sl = this.fragment.currentLayout;
                        LinkedList<KeypadButton> items = this.fragment.currentLayout.getItems();
                        String id = this.fragment.getResources().getResourceEntryName((this.fragment.selectedView.getId()));
                        // The stored point is the key's center, with y measured from topOffset.
                        // Example: x 200 and width 80 give 240; y 300, height 60 and topOffset 50
                        // give 300 + 30 - 50 = 280. Width and height are stored in dp.
                        double x = this.fragment.selectedView.getX() + this.fragment.selectedView.getWidth()/2f;
                        double y = this.fragment.selectedView.getY() + this.fragment.selectedView.getHeight()/2f - this.fragment.topOffset;
                        double scale = this.fragment.scaleFactor;
                        double height = this.fragment.getHeightDp(this.fragment.selectedView);
                        double width = this.fragment.getWidthDp(this.fragment.selectedView);

                        // The item is updated or added under the view's resource entry name, then
                        // pushEdit records the change.
                        sl.putItem(items, id, x, y, scale, width, height);
                        this.fragment.pushEdit();
                    }

                    // editMode is cleared at the end of every release that happens in editMode, so
                    // a later move does nothing until editMode is set again.
                    this.fragment.editMode = false;

                    this.fragment.targetArea.setVisibility(View.GONE);
                    // The target image is reset to the normal variant, so the next drag starts
                    // without the overlap look.
                    this.fragment.targetArea.setImageResource(2131623948);

                    this.fragment.previewView.setVisibility(View.GONE);
                    this.fragment.placeholderView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Every event that reaches the switch is consumed, including actions it does not handle.
        return true;
    }
}
