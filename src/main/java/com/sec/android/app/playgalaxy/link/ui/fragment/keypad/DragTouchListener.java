/*
 * Handles touches on keys already placed on the layout in the keypad arrange fragment, sharing
 * that fragment's gesture fields with ArrangeTouchListener. It acts only for a single finger while
 * panelHidden is set, or during a drag. Touch-down selects the key, loads its stored scale, hides
 * the panel and records the down point and pointer id. Moves past 10 px start a drag that carries
 * the key and checks overlap with the target area. Release either deactivates the key, if it was
 * dropped on the target, or writes its position, scale and size back into currentLayout and pushes
 * an edit.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import jp.wasabeef.blurry.Blurry;

import java.util.LinkedList;
import java.util.Objects;

class DragTouchListener implements View.OnTouchListener {
        final KeypadArrangeFragment fragment;
        
        DragTouchListener(KeypadArrangeFragment fragment) {
            this.fragment = fragment;
        }
        
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch (View view, MotionEvent event) {

            // A gesture is handled only when a single finger touches while panelHidden is set,
            // or while a drag is running. Otherwise the rest of the gesture is marked as ignored
            // and returned unconsumed.
            if ((event.getPointerCount() <= 1 && this.fragment.panelHidden) || this.fragment.dragging) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Only one key touch at a time; ACTION_UP or ACTION_CANCEL clears the flag.
                        if(this.fragment.touchInProgress) {
                            return false;
                        }

                        this.fragment.touchInProgress = true;
                        // The previously selected key, if there is one, is set to background state
                        // 1, and the new selection is set to 0 below.
                        if (this.fragment.selectedView != null) {
                            this.fragment.setKeyBackground(this.fragment.selectedView, 1);
                        }
                        this.fragment.selectedView = view;

                        if(this.fragment.getActivity() instanceof OnStreamActivity) {
                            ((OnStreamActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                        } else if(this.fragment.getActivity() instanceof DetailedSettingsActivity) {
                            ((DetailedSettingsActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                        }

                        this.fragment.needsScaleReset = true;
                        // The key's stored item is found by the resource entry name of its view
                        // id. scaleFactor is taken from that item and written back unchanged on
                        // release unless something else changes it meanwhile.
                        KeypadButton button = this.fragment.currentLayout.findItem(this.fragment.currentLayout.getItems(), (this.fragment.getResources().getResourceEntryName(this.fragment.selectedView.getId())));
                        this.fragment.scaleFactor = (float) button.getScale();

                        this.fragment.setKeyBackground(this.fragment.selectedView, 0);
                        // bringToFront makes the dragged key draw above the other keys.
                        this.fragment.selectedView.bringToFront();

                        this.fragment.panel.setVisibility(View.GONE);

                        // The offset here has no panel term, unlike ArrangeTouchListener,
                        // because the key view itself is moved.
                        this.fragment.dragOffsetX = view.getX() - event.getRawX();
                        this.fragment.dragOffsetY = view.getY() - event.getRawY();
                        this.fragment.downRawX = event.getRawX();
                        this.fragment.downRawY = event.getRawY();
                        // The down point feeds the 10 px threshold, and the pointer id lets later
                        // moves ignore other fingers. ArrangeTouchListener reads the same three
                        // fields.
                        this.fragment.activePointerId = event.getPointerId(0);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // ignoreTouch is set by the else branch at the end of this method and by
                        // ArrangeTouchListener's two-finger path. Moves stay ignored until a
                        // release clears it.
                        if(this.fragment.ignoreTouch) {
                            break;
                        }

                        if (event.getPointerId(0) != this.fragment.activePointerId) {
                            break;
                        }

                        // start dragging once the finger has moved 10 px away from the touch-down point
                        if(!this.fragment.dragging && (event.getRawX() - this.fragment.downRawX >= 10 || event.getRawX() - this.fragment.downRawX <= -10 || event.getRawY() - this.fragment.downRawY >= 10 || event.getRawY() - this.fragment.downRawY <= -10)){
                            // Example: a touch-down at raw (500, 300) followed by a move to (506,
                            // 310) starts the drag, because the y difference reaches 10.
                            this.fragment.dragging = true;
                            ScaledLayout currentLayout = this.fragment.currentLayout;
                            // The drag scale is read from the stored item rather than from
                            // scaleFactor. The release path reads the same item again to pass the
                            // matching false call.
                            double scale = currentLayout.findItem(currentLayout.getItems(),
                                    (this.fragment.getResources().getResourceEntryName(this.fragment.selectedView.getId()))).getScale();
                            this.fragment.applyViewScale(view, (float)scale, true);
                        }

                        this.fragment.targetArea.setVisibility(View.VISIBLE);
                        this.fragment.setDoneEnabled(true);

                        // No blur is built for the view whose id is R.id.background, or when
                        // previewView already holds a drawable.
                        if (this.fragment.previewView.getDrawable() == null && view.getId() != R.id.background) {
                            Blurry.Composer blurBuilder = Blurry.with(this.fragment.getContext());
                            blurBuilder.radius(25);
                            blurBuilder.from(DeviceUtils.viewToBitmap(this.fragment.placeholderView)).into(this.fragment.previewView);
                        }

                        this.fragment.previewView.setVisibility(View.VISIBLE);
                        this.fragment.placeholderView.setVisibility(View.GONE);

                        // Overlap is checked for the touched view here, while the background
                        // change goes to selectedView, which is the same view set at touch-down.
                        if (this.fragment.isOverlappingRegion(view, event)) {
                            this.fragment.targetArea.setImageResource(2131623949);
                            this.fragment.setKeyBackground(this.fragment.selectedView, 2);
                            this.fragment.overlapping = true;
                        } else {
                            this.fragment.targetArea.setImageResource(2131623948);
                            this.fragment.setKeyBackground(this.fragment.selectedView, 0);
                            this.fragment.overlapping = false;
                        }

                        // The key moves only after the threshold; a duration of 0 makes it follow
                        // the finger with no animation lag.
                        if (this.fragment.dragging) {
                            view.animate()
                                    .x(this.fragment.dragX(view, event))
                                    .y(this.fragment.dragY(view, event))
                                    .setDuration(0).start();
                        }

                        break;

                    // A cancelled gesture ends like a release.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Both flags are cleared first, so the next gesture's ACTION_DOWN and
                        // ACTION_MOVE are accepted again.
                        this.fragment.ignoreTouch = false;
                        this.fragment.touchInProgress = false;
                        this.fragment.targetArea.setVisibility(View.GONE);
                        this.fragment.setKeyBackground(this.fragment.selectedView, 0);

                        // A drop on the target deactivates the key with setKeyActive, clears the
                        // selection and tells the host, lowers keyCount and refreshes the add and
                        // remove buttons.
                        if (this.fragment.overlapping) {
                            this.fragment.overlapping = false;
                            this.fragment.dragging = false;
                            this.fragment.setKeyActive(view, false);
                            this.fragment.selectedView = null;

                            if(this.fragment.getActivity() instanceof OnStreamActivity) {
                                ((OnStreamActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                            } else if(this.fragment.getActivity() instanceof DetailedSettingsActivity) {
                                ((DetailedSettingsActivity) Objects.requireNonNull(this.fragment.getActivity())).setDataFromArranging(this.fragment.selectedView, this.fragment.scaleDetector);
                            }

                            this.fragment.keyCount--;
                            this.fragment.updateAddButton();
                            this.fragment.updateRemoveButton();
                        } else {
                            // This branch also runs for a tap without any drag, so every release
                            // away from the target stores the item and pushes an edit.
                            ScaledLayout sl = this.fragment.currentLayout;
                            LinkedList<KeypadButton> items = this.fragment.currentLayout.getItems();
                            String id = this.fragment.getResources().getResourceEntryName((this.fragment.selectedView.getId()));
                            // The center is computed the same way as in ArrangeTouchListener: x
                            // plus half the width, and y plus half the height minus topOffset.
                            double x = this.fragment.selectedView.getX() + this.fragment.selectedView.getWidth()/2f;
                            double y = this.fragment.selectedView.getY() + this.fragment.selectedView.getHeight()/2f - this.fragment.topOffset;
                            double scale = this.fragment.scaleFactor;
                            double height = this.fragment.getHeightDp(this.fragment.selectedView);
                            double width = this.fragment.getWidthDp(this.fragment.selectedView);

                            sl.putItem(items, id, x, y, scale, width, height);
                            this.fragment.pushEdit();

                            // The scale is restored only if a drag started, using the scale just
                            // stored for the item.
                            if (this.fragment.dragging) {
                                this.fragment.dragging = false;
                                ScaledLayout currentLayout = this.fragment.currentLayout;
                                double storedScale = currentLayout.findItem(currentLayout.getItems(),
                                        (this.fragment.getResources().getResourceEntryName(this.fragment.selectedView.getId()))).getScale();
                                this.fragment.applyViewScale(view, (float)storedScale, false);
                            }
                        }
                        // The target image goes back to its normal variant, and the preview is
                        // swapped back for the placeholder.
                        this.fragment.targetArea.setImageResource(2131623948);

                        this.fragment.previewView.setVisibility(View.GONE);
                        this.fragment.placeholderView.setVisibility(View.VISIBLE);

                        break;

                    default:
                        break;
                }
                return true;
            } else {
                // The gesture does not qualify, so it is marked as ignored and left unconsumed;
                // the flag stays set until a release clears it.
                this.fragment.ignoreTouch = true;
                return false;
            }
        }
    }
