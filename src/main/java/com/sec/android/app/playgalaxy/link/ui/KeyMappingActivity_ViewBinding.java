/*
 * Connects the key-mapping screen's layout to the fields of KeyMappingActivity. The constructor
 * looks up each view by id in the given root view. It assigns the typed result straight into the
 * activity's package-visible fields. unbind later nulls every one of those fields and the stored
 * target. The binder must be built after the layout exists, and unbind may run only once; a second
 * call throws.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sec.android.app.playgalaxy.link.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this binder keeps it and calls unbind when
 * the activity's views go away.
 */
public class KeyMappingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. A null value is the only marker unbind uses to know
     * the bindings were already cleared.
     */
    private KeyMappingActivity target;

    /**
     * Every lookup here is required. If an id is missing from the layout, or its view is not of
     * the requested class, ButterKnife throws right away. Fields assigned before the failing line
     * stay set on the activity.
     */
    public KeyMappingActivity_ViewBinding(KeyMappingActivity keyMappingActivity, View view) {
        this.target = keyMappingActivity;
        // The quoted text is used only in ButterKnife's error message, to name the field whose
        // lookup failed. It does not affect which view is found.
        keyMappingActivity.mContentScrollView = Utils.findRequiredViewAsType(view, R.id.content_scroll_view, "field 'mContentScrollView'", ScrollView.class);
        keyMappingActivity.mButtonPanelScrollView = Utils.findRequiredViewAsType(view, R.id.button_panel_scroll_view, "field 'mButtonPanelScrollView'", HorizontalScrollView.class);
        keyMappingActivity.mButtonsPanel = Utils.findRequiredViewAsType(view, R.id.buttons_panel, "field 'mButtonsPanel'", RelativeLayout.class);
        keyMappingActivity.mContentPanel = Utils.findRequiredViewAsType(view, R.id.content_panel, "field 'mContentPanel'", LinearLayout.class);
        // From here on, several ids differ from their field names: mSelectKey reads id Select, and
        // mStartKey reads id Start. A layout rename must update the R.id reference, not the field.
        keyMappingActivity.mSelectKey = Utils.findRequiredViewAsType(view, R.id.Select, "field 'mSelectKey'", RelativeLayout.class);
        keyMappingActivity.mStartKey = Utils.findRequiredViewAsType(view, R.id.Start, "field 'mStartKey'", RelativeLayout.class);
        keyMappingActivity.mSelectKeyIcon = Utils.findRequiredViewAsType(view, R.id.select_key_icon, "field 'mSelectKeyIcon'", ImageView.class);
        keyMappingActivity.mStartKeyIcon = Utils.findRequiredViewAsType(view, R.id.start_key_icon, "field 'mStartKeyIcon'", ImageView.class);
        keyMappingActivity.mNameController = Utils.findRequiredViewAsType(view, R.id.name_controller, "field 'mNameController'", TextView.class);
        // Unlike the other clickable controls, cancel is requested as an ImageView. If the layout
        // changes this view to another class, the cast check in findRequiredViewAsType fails when
        // the binder is built.
        keyMappingActivity.cancel = Utils.findRequiredViewAsType(view, R.id.cancel, "field 'cancel'", ImageView.class);
        keyMappingActivity.mInstructionText = Utils.findRequiredViewAsType(view, R.id.instruction_text, "field 'mInstructionText'", TextView.class);
        keyMappingActivity.mIndicatorCircleButtonLayout = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_layout, "field 'mIndicatorCircleButtonLayout'", RelativeLayout.class);
        keyMappingActivity.mIndicatorCircleButtonCenterCircle = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_center_circle, "field 'mIndicatorCircleButtonCenterCircle'", RelativeLayout.class);
        keyMappingActivity.mIndicatorCircleButtonText = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_text, "field 'mIndicatorCircleButtonText'", TextView.class);
        keyMappingActivity.mIndicatorCircleButtonTopIcon = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_top_icon, "field 'mIndicatorCircleButtonTopIcon'", ImageView.class);
        keyMappingActivity.mIndicatorCircleButtonLeftIcon = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_left_icon, "field 'mIndicatorCircleButtonLeftIcon'", ImageView.class);
        keyMappingActivity.mIndicatorCircleButtonBottomIcon = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_bottom_icon, "field 'mIndicatorCircleButtonBottomIcon'", ImageView.class);
        keyMappingActivity.mIndicatorCircleButtonRightIcon = Utils.findRequiredViewAsType(view, R.id.indicator_circle_button_right_icon, "field 'mIndicatorCircleButtonRightIcon'", ImageView.class);
        keyMappingActivity.mIndicatorSquareButtonLayout = Utils.findRequiredViewAsType(view, R.id.indicator_square_button_layout, "field 'mIndicatorSquareButtonLayout'", RelativeLayout.class);
        keyMappingActivity.mIndicatorSquareButtonIcon = Utils.findRequiredViewAsType(view, R.id.indicator_square_button_icon, "field 'mIndicatorSquareButtonIcon'", ImageView.class);
        keyMappingActivity.mIndicatorRectangleButtonLayout = Utils.findRequiredViewAsType(view, R.id.indicator_rectangle_button_layout, "field 'mIndicatorRectangleButtonLayout'", RelativeLayout.class);
        keyMappingActivity.mIndicatorRectangleButtonText = Utils.findRequiredViewAsType(view, R.id.indicator_rectangle_button_text, "field 'mIndicatorRectangleButtonText'", TextView.class);
        keyMappingActivity.mIndicatorRectangleButtonIcon = Utils.findRequiredViewAsType(view, R.id.indicator_rectangle_button_icon, "field 'mIndicatorRectangleButtonIcon'", ImageView.class);
        // Each face key is bound twice: once as the RelativeLayout container, and once, a few
        // lines below, as its TextView label. The ids A, B, Y and X are single capital letters,
        // while the labels use lower-case ids.
        keyMappingActivity.mAKey = Utils.findRequiredViewAsType(view, R.id.A, "field 'mAKey'", RelativeLayout.class);
        keyMappingActivity.mBKey = Utils.findRequiredViewAsType(view, R.id.B, "field 'mBKey'", RelativeLayout.class);
        keyMappingActivity.mYKey = Utils.findRequiredViewAsType(view, R.id.Y, "field 'mYKey'", RelativeLayout.class);
        keyMappingActivity.mXKey = Utils.findRequiredViewAsType(view, R.id.X, "field 'mXKey'", RelativeLayout.class);
        keyMappingActivity.mAKeyText = Utils.findRequiredViewAsType(view, R.id.a_key_text, "field 'mAKeyText'", TextView.class);
        keyMappingActivity.mBKeyText = Utils.findRequiredViewAsType(view, R.id.b_key_text, "field 'mBKeyText'", TextView.class);
        keyMappingActivity.mYKeyText = Utils.findRequiredViewAsType(view, R.id.y_key_text, "field 'mYKeyText'", TextView.class);
        keyMappingActivity.mXKeyText = Utils.findRequiredViewAsType(view, R.id.x_key_text, "field 'mXKeyText'", TextView.class);
        // The four direction images around each stick are bound one by one. Note that the field
        // l3Btm reads id l3Bottom, and r3Btm reads r3Bottom, so the short field name does not
        // match the id.
        keyMappingActivity.l3Top = Utils.findRequiredViewAsType(view, R.id.l3Top, "field 'l3Top'", ImageView.class);
        keyMappingActivity.l3Btm = Utils.findRequiredViewAsType(view, R.id.l3Bottom, "field 'l3Btm'", ImageView.class);
        keyMappingActivity.l3Left = Utils.findRequiredViewAsType(view, R.id.l3Left, "field 'l3Left'", ImageView.class);
        keyMappingActivity.l3Right = Utils.findRequiredViewAsType(view, R.id.l3Right, "field 'l3Right'", ImageView.class);
        keyMappingActivity.r3Top = Utils.findRequiredViewAsType(view, R.id.r3Top, "field 'r3Top'", ImageView.class);
        keyMappingActivity.r3Btm = Utils.findRequiredViewAsType(view, R.id.r3Bottom, "field 'r3Btm'", ImageView.class);
        keyMappingActivity.r3Left = Utils.findRequiredViewAsType(view, R.id.r3Left, "field 'r3Left'", ImageView.class);
        keyMappingActivity.r3Right = Utils.findRequiredViewAsType(view, R.id.r3Right, "field 'r3Right'", ImageView.class);
        // Stick-press and shoulder keys follow the same container-plus-label pattern as the face
        // keys. Their ids are L3, R3, L1, L2, R1 and R2, while the labels use snake_case ids.
        keyMappingActivity.l3Key = Utils.findRequiredViewAsType(view, R.id.L3, "field 'l3Key'", RelativeLayout.class);
        keyMappingActivity.r3Key = Utils.findRequiredViewAsType(view, R.id.R3, "field 'r3Key'", RelativeLayout.class);
        keyMappingActivity.l3KeyText = Utils.findRequiredViewAsType(view, R.id.l3_key_text, "field 'l3KeyText'", TextView.class);
        keyMappingActivity.r3KeyText = Utils.findRequiredViewAsType(view, R.id.r3_key_text, "field 'r3KeyText'", TextView.class);
        keyMappingActivity.l1Key = Utils.findRequiredViewAsType(view, R.id.L1, "field 'l1Key'", RelativeLayout.class);
        keyMappingActivity.l2Key = Utils.findRequiredViewAsType(view, R.id.L2, "field 'l2Key'", RelativeLayout.class);
        keyMappingActivity.r1Key = Utils.findRequiredViewAsType(view, R.id.R1, "field 'r1Key'", RelativeLayout.class);
        keyMappingActivity.r2Key = Utils.findRequiredViewAsType(view, R.id.R2, "field 'r2Key'", RelativeLayout.class);
        keyMappingActivity.l1KeyText = Utils.findRequiredViewAsType(view, R.id.l1_key_text, "field 'l1KeyText'", TextView.class);
        keyMappingActivity.l2KeyText = Utils.findRequiredViewAsType(view, R.id.l2_key_text, "field 'l2KeyText'", TextView.class);
        keyMappingActivity.r1KeyText = Utils.findRequiredViewAsType(view, R.id.r1_key_text, "field 'r1KeyText'", TextView.class);
        keyMappingActivity.r2KeyText = Utils.findRequiredViewAsType(view, R.id.r2_key_text, "field 'r2KeyText'", TextView.class);
        // The d-pad containers are bound in up, left, down, right order. The icons below use up,
        // left, right, down. Each lookup is independent, so the order has no effect.
        keyMappingActivity.dPadUpKey = Utils.findRequiredViewAsType(view, R.id.dPadUpKey, "field 'dPadUpKey'", RelativeLayout.class);
        keyMappingActivity.dPadLeftKey = Utils.findRequiredViewAsType(view, R.id.dPadLeftKey, "field 'dPadLeftKey'", RelativeLayout.class);
        keyMappingActivity.dPadDownKey = Utils.findRequiredViewAsType(view, R.id.dPadDownKey, "field 'dPadDownKey'", RelativeLayout.class);
        keyMappingActivity.dPadRightKey = Utils.findRequiredViewAsType(view, R.id.dPadRightKey, "field 'dPadRightKey'", RelativeLayout.class);
        keyMappingActivity.dPadUpKeyIcon = Utils.findRequiredViewAsType(view, R.id.d_pad_up_key_icon, "field 'dPadUpKeyIcon'", ImageView.class);
        keyMappingActivity.dPadLeftKeyIcon = Utils.findRequiredViewAsType(view, R.id.d_pad_left_key_icon, "field 'dPadLeftKeyIcon'", ImageView.class);
        keyMappingActivity.dPadRightKeyIcon = Utils.findRequiredViewAsType(view, R.id.d_pad_right_key_icon, "field 'dPadRightKeyIcon'", ImageView.class);
        keyMappingActivity.dPadDownKeyIcon = Utils.findRequiredViewAsType(view, R.id.d_pad_down_key_icon, "field 'dPadDownKeyIcon'", ImageView.class);
        // Bound by the @BindView ids that KeyMappingActivity's onClick compares. Cancel is bound
        // above as an ImageView, not a RelativeLayout.
        keyMappingActivity.btnPrev = Utils.findRequiredViewAsType(view, R.id.btn_prev, "field 'btnPrev'", RelativeLayout.class);
        keyMappingActivity.btnSkip = Utils.findRequiredViewAsType(view, R.id.btn_skip, "field 'btnSkip'", RelativeLayout.class);
        keyMappingActivity.btnReset = Utils.findRequiredViewAsType(view, R.id.btnReset, "field 'btnReset'", RelativeLayout.class);
        // The two stick areas are bound as RelativeLayout containers. They are separate from the
        // L3/R3 key and direction-icon views above.
        keyMappingActivity.analogLeft = Utils.findRequiredViewAsType(view, R.id.analog_left, "field 'analogLeft'", RelativeLayout.class);
        keyMappingActivity.analogRight = Utils.findRequiredViewAsType(view, R.id.analog_right, "field 'analogRight'", RelativeLayout.class);
    }

    /**
     * Clears every reference the constructor set. After this returns, the activity's bound fields
     * all read null.
     */
    @Override
    public void unbind() {
        KeyMappingActivity keyMappingActivity = this.target;
        // Calling unbind a second time lands here, because the first call nulled target.
        if (keyMappingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields. Any later call therefore fails the check above,
        // even though the activity object itself is untouched.
        this.target = null;
        // Nulling drops the activity's hold on the views, so the old view tree can be collected
        // once nothing else refers to it. Code that touches these fields after unbind gets null.
        keyMappingActivity.mContentScrollView = null;
        keyMappingActivity.mButtonPanelScrollView = null;
        keyMappingActivity.mButtonsPanel = null;
        keyMappingActivity.mContentPanel = null;
        keyMappingActivity.mSelectKey = null;
        keyMappingActivity.mStartKey = null;
        keyMappingActivity.mSelectKeyIcon = null;
        keyMappingActivity.mStartKeyIcon = null;
        keyMappingActivity.mNameController = null;
        keyMappingActivity.cancel = null;
        keyMappingActivity.mInstructionText = null;
        keyMappingActivity.mIndicatorCircleButtonLayout = null;
        keyMappingActivity.mIndicatorCircleButtonCenterCircle = null;
        keyMappingActivity.mIndicatorCircleButtonText = null;
        keyMappingActivity.mIndicatorCircleButtonTopIcon = null;
        keyMappingActivity.mIndicatorCircleButtonLeftIcon = null;
        keyMappingActivity.mIndicatorCircleButtonBottomIcon = null;
        keyMappingActivity.mIndicatorCircleButtonRightIcon = null;
        keyMappingActivity.mIndicatorSquareButtonLayout = null;
        keyMappingActivity.mIndicatorSquareButtonIcon = null;
        keyMappingActivity.mIndicatorRectangleButtonLayout = null;
        keyMappingActivity.mIndicatorRectangleButtonText = null;
        keyMappingActivity.mIndicatorRectangleButtonIcon = null;
        keyMappingActivity.mAKey = null;
        keyMappingActivity.mBKey = null;
        keyMappingActivity.mYKey = null;
        keyMappingActivity.mXKey = null;
        keyMappingActivity.mAKeyText = null;
        keyMappingActivity.mBKeyText = null;
        keyMappingActivity.mYKeyText = null;
        keyMappingActivity.mXKeyText = null;
        keyMappingActivity.l3Top = null;
        keyMappingActivity.l3Btm = null;
        keyMappingActivity.l3Left = null;
        keyMappingActivity.l3Right = null;
        keyMappingActivity.r3Top = null;
        keyMappingActivity.r3Btm = null;
        keyMappingActivity.r3Left = null;
        keyMappingActivity.r3Right = null;
        keyMappingActivity.l3Key = null;
        keyMappingActivity.r3Key = null;
        keyMappingActivity.l3KeyText = null;
        keyMappingActivity.r3KeyText = null;
        keyMappingActivity.l1Key = null;
        keyMappingActivity.l2Key = null;
        keyMappingActivity.r1Key = null;
        keyMappingActivity.r2Key = null;
        keyMappingActivity.l1KeyText = null;
        keyMappingActivity.l2KeyText = null;
        keyMappingActivity.r1KeyText = null;
        keyMappingActivity.r2KeyText = null;
        keyMappingActivity.dPadUpKey = null;
        keyMappingActivity.dPadLeftKey = null;
        keyMappingActivity.dPadDownKey = null;
        keyMappingActivity.dPadRightKey = null;
        keyMappingActivity.dPadUpKeyIcon = null;
        keyMappingActivity.dPadLeftKeyIcon = null;
        keyMappingActivity.dPadRightKeyIcon = null;
        keyMappingActivity.dPadDownKeyIcon = null;
        keyMappingActivity.btnPrev = null;
        keyMappingActivity.btnSkip = null;
        keyMappingActivity.btnReset = null;
        keyMappingActivity.analogLeft = null;
        // This list mirrors the constructor field for field. A binding added there needs a
        // matching null here, or the activity keeps that view.
        keyMappingActivity.analogRight = null;
    }
}
