/*
 * Walks the user through remapping one game controller: each on-screen control takes focus in a
 * fixed order, and the next button press or strong stick or trigger movement from that controller
 * is stored in a KeyMappingStore under the focused control's key number. onCreate loads the
 * controller from the intent, builds the tables between view ids and key numbers and the focus
 * order, and then creates the store, whose callback repaints every control. dispatchKeyEvent and
 * dispatchGenericMotionEvent share pressedKeyCode and pressedAxis. A press stores a mapping, and
 * focus moves on only after that press is released, nothing else is held and the control counts as
 * mapped. The Skip, Prev and Reset buttons move focus or clear mappings. Moving past the last
 * control commits the mappings on a background thread and posts a result on the EventBus, while a
 * failed load posts code 15 and closes the screen.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.keymap.ControllerAtlas;
import com.sec.android.app.playgalaxy.link.manager.keymap.ControllerInputMapper;
import com.sec.android.app.playgalaxy.link.manager.keymap.DebugLog;
import com.sec.android.app.playgalaxy.link.manager.keymap.GamepadLabels;
import com.sec.android.app.playgalaxy.link.manager.keymap.KeyMappingStore;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class KeyMappingActivity extends LinkBaseActivity implements View.OnClickListener {

    /**
     * The fixed order the user walks through, filled by populateFocusOrder. focusNext and
     * focusPrevious find the current control with indexOf, so each view must appear once. Moving
     * past the last entry, Start, finishes the whole mapping.
     */
    private final LinkedList<View> focusOrder = new LinkedList<>();
    /**
     * Reverse table from key number to control view, filled by populateViewMaps. Button keys run
     * from 0 to 15 and axis keys from 1001 to 1016. One view can appear under several keys: each
     * dpad view sits under a button key and an axis key, and L2 and R2 each sit under two axis
     * keys.
     */
    private final SparseArray<View> viewByPglKey = new SparseArray<>();
    /**
     * Maps a view id to a button key number. A view missing here gets -1 from getButtonKey, and
     * dispatchKeyEvent then ignores key presses while that view has focus.
     */
    private final SparseIntArray buttonKeys = new SparseIntArray();
    /**
     * Maps a view id to an axis key number. Only the stick directions, the four dpad views and
     * L2/R2 are present, so only those controls can be mapped from motion events.
     */
    private final SparseIntArray axisKeys = new SparseIntArray();
    /**
     * Key code of the controller button currently held for mapping, or 0 when none is held. It is
     * set on ACTION_DOWN and cleared on the matching ACTION_UP. While it is nonzero no new mapping
     * starts, and focus waits for the release.
     */
    private int pressedKeyCode = 0;
    /**
     * Axis code currently held past the start threshold, or -1 when none is held. It is cleared
     * once the strongest delta falls below 0.5. Focus moves on only when both this field and
     * pressedKeyCode are idle.
     */
    private int pressedAxis = -1;
    /**
     * Holds at most one snapshot, the axis values from the previous motion event. Each later event
     * polls that snapshot into prevAxisValues and then replaces it with its own.
     */
    private Queue<float[]> motionQueue = new LinkedList<>();
    RelativeLayout analogLeft;
    RelativeLayout analogRight;
    @BindView(R.id.btn_skip)
    RelativeLayout btnSkip;
    @BindView(R.id.mapping_instruction_text)
    TextView mInstructionText;
    @BindView(R.id.content_panel)
    LinearLayout mContentPanel;
    @BindView(R.id.content_scroll_view)
    ScrollView mContentScrollView;
    @BindView(R.id.buttons_panel)
    RelativeLayout mButtonsPanel;
    @BindView(R.id.button_panel_scroll_view)
    HorizontalScrollView mButtonPanelScrollView;
    @BindView(R.id.A)
    RelativeLayout mAKey;
    @BindView(R.id.B)
    RelativeLayout mBKey;
    @BindView(R.id.X)
    RelativeLayout mXKey;
    @BindView(R.id.Y)
    RelativeLayout mYKey;
    @BindView(R.id.Select)
    RelativeLayout mSelectKey;
    @BindView(R.id.Start)
    RelativeLayout mStartKey;
    @BindView(R.id.L2)
    RelativeLayout l2Key;
    @BindView(R.id.L1)
    RelativeLayout l1Key;
    @BindView(R.id.L3)
    RelativeLayout l3Key;
    @BindView(R.id.R2)
    RelativeLayout r2Key;
    @BindView(R.id.R1)
    RelativeLayout r1Key;
    @BindView(R.id.R3)
    RelativeLayout r3Key;
    @BindView(R.id.l3Top)
    ImageView l3Top;
    @BindView(R.id.l3Bottom)
    ImageView l3Btm;
    @BindView(R.id.l3Left)
    ImageView l3Left;
    @BindView(R.id.l3Right)
    ImageView l3Right;
    @BindView(R.id.dPadUp)
    ImageView dPadUpKeyIcon;
    @BindView(R.id.dPadDown)
    ImageView dPadDownKeyIcon;
    @BindView(R.id.dPadLeft)
    ImageView dPadLeftKeyIcon;
    @BindView(R.id.dPadRight)
    ImageView dPadRightKeyIcon;

    @BindView(R.id.indicator_circle_button_center_circle)
    RelativeLayout mIndicatorCircleButtonCenterCircle;
    @BindView(R.id.indicator_circle_button_layout)
    RelativeLayout mIndicatorCircleButtonLayout;
    @BindView(R.id.indicator_circle_button_text)
    TextView mIndicatorCircleButtonText;
    @BindView(R.id.indicator_circle_button_top_icon)
    ImageView mIndicatorCircleButtonTopIcon;
    @BindView(R.id.indicator_circle_button_bottom_icon)
    ImageView mIndicatorCircleButtonBottomIcon;
    @BindView(R.id.indicator_circle_button_left_icon)
    ImageView mIndicatorCircleButtonLeftIcon;
    @BindView(R.id.indicator_circle_button_right_icon)
    ImageView mIndicatorCircleButtonRightIcon;
    @BindView(R.id.indicator_square_button_icon)
    ImageView mIndicatorSquareButtonIcon;
    @BindView(R.id.indicator_square_button_layout)
    RelativeLayout mIndicatorSquareButtonLayout;
    @BindView(R.id.indicator_rectangle_button_icon)
    ImageView mIndicatorRectangleButtonIcon;
    @BindView(R.id.indicator_rectangle_button_layout)
    RelativeLayout mIndicatorRectangleButtonLayout;
    @BindView(R.id.indicator_rectangle_button_text)
    TextView mIndicatorRectangleButtonText;

    @BindView(R.id.btnReset)
    RelativeLayout btnReset;
    @BindView(R.id.btn_prev)
    RelativeLayout btnPrev;
    @BindView(R.id.dPadUpKey)
    RelativeLayout dPadUpKey;
    @BindView(R.id.dPadDownKey)
    RelativeLayout dPadDownKey;
    @BindView(R.id.dPadLeftKey)
    RelativeLayout dPadLeftKey;
    @BindView(R.id.dPadRightKey)
    RelativeLayout dPadRightKey;
    @BindView(R.id.r3Bottom)
    ImageView r3Btm;
    @BindView(R.id.r3Left)
    ImageView r3Left;
    @BindView(R.id.r3Right)
    ImageView r3Right;
    @BindView(R.id.r3Top)
    ImageView r3Top;
    @BindView(R.id.BSelectText)
    TextView mAKeyText;
    @BindView(R.id.ASelect)
    TextView mBKeyText;
    @BindView(R.id.YSelectText)
    TextView mXKeyText;
    @BindView(R.id.XSelectText)
    TextView mYKeyText;
    @BindView(R.id.l1KeyText)
    TextView l1KeyText;
    @BindView(R.id.l2KeyText)
    TextView l2KeyText;
    @BindView(R.id.l3KeyText)
    TextView l3KeyText;
    @BindView(R.id.r1KeyText)
    TextView r1KeyText;
    @BindView(R.id.r2KeyText)
    TextView r2KeyText;
    @BindView(R.id.r3KeyText)
    TextView r3KeyText;


    /**
     * These five arrays, together with axisValues and axisDeltas, are parallel: index i always
     * refers to the axis code axisCodes[i], in the order the device reports its motion ranges. All
     * of them are sized in initAxes.
     */
    private boolean[] axisActive;
    private int[] axisCodes;
    private float[] axisInitialValues;
    private float[] axisDefaultValues;
    private float[] prevAxisValues;

    /**
     * The controller being mapped, read from the intent extra. Its id filters incoming events and
     * its descriptor names the store and the finish event. Both dispatch methods dereference it
     * without a null check, so they rely on onCreate having passed loadController.
     */
    InputDeviceInfo controllerInfo;
    Disposable mappingDisposable;
    Disposable disconnectCheckDisposable;

    private float[] axisValues;
    private float[] axisDeltas;
    /**
     * Set once focus tries to move past the last control. After that focusNext does nothing, so a
     * late release cannot call finishMapping a second time.
     */
    private boolean focusLocked;
    /**
     * Created in createMappingStore. Every mapping lookup, write, unmap, clear and commit in this
     * activity goes through it.
     */
    private KeyMappingStore mappingStore;

    /**
     * The control currently waiting for input. It starts at the first entry of focusOrder and only
     * focusNext, focusPrevious and resetMapping move it afterwards.
     */
    View focusedView;
    @BindView(R.id.tv_name_controller)
    TextView mNameController;
    @BindView(R.id.cancel)
    ImageView
            cancel;
    @BindView(R.id.mSelectKeyIcon)
    ImageView mSelectKeyIcon;
    @BindView(R.id.mStartKeyIcon)
    ImageView mStartKeyIcon;

    private SparseArray<ControllerInputMapper> keyMappings = new SparseArray<>();

    /**
     * Registered in onStart and unregistered in onStop, so these receivers only hear connect and
     * disconnect broadcasts while the screen is started.
     */
    private final BroadcastReceiver connectReceiver = new ConnectReceiver(this);
    private final BroadcastReceiver disconnectReceiver = new DeviceDisconnectReceiver(this);

    /**
     * Sizes every per-axis array to the device's motion range count and records each range's axis
     * code, which keeps the arrays index-aligned for readAxes. It reads the vendor and product ids
     * from controllerInfo, so loadController must set controllerInfo before calling it.
     */
    private void initAxes(InputDevice device) {
        List<InputDevice.MotionRange> ranges = device.getMotionRanges();
        int axesCount = ranges.size();
        axisCodes = new int[axesCount];
        axisActive = new boolean[axesCount];
        axisInitialValues = new float[axesCount];
        axisDefaultValues = new float[axesCount];
        prevAxisValues = new float[axesCount];
        axisValues = new float[axisCodes.length];
        axisDeltas = new float[axisCodes.length];
        for (int i = 0; i < axesCount; ++i) {
            InputDevice.MotionRange axisRange = ranges.get(i);
            axisCodes[i] = axisRange.getAxis();
            // axisDefaultValues is given the ControllerAtlas default value and is the baseline for deltas.
            // axisInitialValues is given the initial value, and only the active test uses it.
            axisDefaultValues[i]= ControllerAtlas.getDefaultAxisValue(controllerInfo.getVendorId(),
                    controllerInfo.getProductId(),
                    axisCodes[i]);
            axisInitialValues[i]= ControllerAtlas.getInitialAxisValue(controllerInfo.getVendorId(),
                    controllerInfo.getProductId(),
                    axisCodes[i]);
        }
    }

    /**
     * Refills the shared arrays in place from one event and allocates nothing. Any values that
     * must outlive the next event therefore have to be copied, which dispatchGenericMotionEvent
     * does with clone.
     */
    private void readAxes(MotionEvent event) {
        // Worked case for the 0.05 test below: with a default of 0 and an initial value of -1, a
        // reading of -1 is 1 away from the default but 0 away from the initial value, so the axis
        // is inactive. A reading of 0.5 is 0.5 and 1.5 away, so it is active.
        for (int i = 0; i < axisCodes.length; ++i) {
            axisValues[i] = event.getAxisValue(axisCodes[i]);
            // an axis counts as active only when it is away from both of its resting values
            axisActive[i] = Math.abs(axisValues[i]-axisDefaultValues[i]) > 0.05f
                    && Math.abs(axisValues[i]-axisInitialValues[i]) > 0.05f;
            // The delta is measured from the axisDefaultValues baseline, not from the range ends reported by
            // InputDevice. For example, a baseline of 0 and a reading of -0.9 give a delta of
            // -0.9.
            axisDeltas[i] = axisValues[i] - axisDefaultValues[i];
        }
    }

    // mapping
    private boolean mapAxis(View item, int axis, int direction) {
        // Returns true only when a new mapping was stored. The duplicate check searches the whole
        // store, so an axis-and-direction pair that any control already holds is refused, and a
        // toast shows that control's label.
        int pglKey = getAxisKey(item);
        if (pglKey == -1) {
            Logger.logErrorMessage("Error mapAxis: Invalid pgl key for view " + item.getId());
            return false;
        }
        // The lookup takes the axis together with the direction, and -1 means the store found no
        // key for that pair.
        int mappedKey = mappingStore.findPglKeyForAxis(axis, direction);
        if (mappedKey != -1) {
            DeviceUtils.showFormattedToast(this, R.string.DREAM_GC_TPOP_THIS_KEY_ASSIGNED_ALREADY_PS_PS, GamepadLabels.getButtonLabel(mContext, mappedKey));

            return false;
        } else {
            mappingStore.mapAxis(pglKey, axis, direction);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }

    /**
     * Same flow as mapAxis, but for a key code. A -1 from getButtonKey means the view has no
     * button key, and a key code that any control already holds is refused with a toast instead of
     * being stored twice.
     */
    private boolean mapButton(View item, int keyCode) {
        int buttonKey = getButtonKey(item);
        if (buttonKey == -1) {
            Logger.logErrorMessage("Error mapButton: Invalid pgl key for button " + item.getId());

            return false;
        }
        int mappedKey = mappingStore.findPglKeyForButton(keyCode);
        if (mappedKey != -1) {
            DeviceUtils.showFormattedToast(this, R.string.DREAM_GC_TPOP_THIS_KEY_ASSIGNED_ALREADY_PS_PS, GamepadLabels.getButtonLabel(mContext, mappedKey));

            return false;
        } else {
            mappingStore.mapButton(buttonKey, keyCode);
        }
        return true;
    }

    /**
     * In the shown code only focusNext calls this, when focus is on the last control. The commit
     * runs on a new thread and is not awaited, so the EventBus post with code 17, the RESULT_OK
     * and finish all happen straight away. The posted pair carries the controller descriptor and
     * whether the store reports saved mappings.
     */
    private void finishMapping() {
        Logger.logDebug("Mapping key done");
        new Thread(() -> mappingStore.commitMappings()).start();
        Pair<String, Boolean> broadcastInfo = new Pair<String, Boolean>(
                controllerInfo.getDescriptor(),
                mappingStore.hasSavedMappings());
        EventBus.getDefault().post(new CodedValue<>(17, broadcastInfo));
        Logger.logDebug("Finish completed mapping");
        setResult(Activity.RESULT_OK);
        finish();

    }

    /**
     * Shows a confirm popup for leaving the screen. Nothing here closes the activity; any exit
     * goes through the ExitMappingAction passed to the popup.
     */
    private void showExitConfirm() {
        PopupAlertHandler.showPopupAlert(this,
                new ExitMappingAction(this),
                PopupAlertHandler.PopupType.CONFIRM,
                PopupAlertHandler.AlertCode.KM_EXIT,
                null);
    }

    //focusing
    private int getAxisKey(View focusedView) {
        // A null view gives -1, the same value as a view with no axis key, so callers only need a
        // single check.
        if (focusedView == null) {
            return -1;
        }
        return axisKeys.get(focusedView.getId(), -1);

    }

    /**
     * Zeroes the delta of each axis that readAxes marked inactive, and leaves the signed deltas of
     * active axes for getStrongestAxis.
     */
    private void clearInactiveAxes() {
        for (int i = 0; i < axisCodes.length; i++)
            if (!axisActive[i])
                axisDeltas[i] = 0;
    }

    /**
     * Mirror of getAxisKey over buttonKeys: a null view or an unlisted id gives -1.
     */
    private int getButtonKey(View focusedView) {
        if (focusedView == null) {
            return -1;
        }
        return buttonKeys.get(focusedView.getId(), -1);
    }

    /**
     * Moves focus one step forward; stepping past the last control locks focus and finishes. A
     * control left without a mapping is restyled as unmapped so its highlight does not stay on
     * screen. A mapped control keeps the look markMapped already gave it.
     */
    private void focusNext() {
        if (focusLocked) {
            return;
        }
        int start = focusOrder.indexOf(focusedView);
        if (start == -1) {
            Logger.logErrorMessage("Error: invalid focusing item");
            return;
        } else if (start == focusOrder.size() - 1) {
            Logger.logDebug("Already focused on last item");
            focusLocked = true;
            finishMapping();
            return;
        } else {
            if (!isMapped(focusedView)) {
                markUnmapped(focusedView);
            }

            focusedView = focusOrder.get(start + 1);
            highlightView(focusedView);
            String button = GamepadLabels.getButtonName(getButtonKey(focusedView));
            String axis = GamepadLabels.getButtonName(getAxisKey(focusedView));
            Logger.logDebug("Focus to view " + focusedView.getId() + " (" + button + "/" + axis + ")");
        }
    }

    /**
     * Steps back one control and clears mappings on both sides: the control being left loses its
     * mapping, and the control gaining focus is unmapped as well, so the user maps it again. It
     * does not check focusLocked, and at index 0 it changes nothing.
     */
    private void focusPrevious() {
        int start = focusOrder.indexOf(focusedView);
        if (start == -1) {
            Logger.logErrorMessage("Error: invalid focusing item " + focusedView.getId());
            return;
        } else if (start == 0) {
            Logger.logDebug("Already focused on first item " + focusedView.getId());
            return;
        } else {
            // unmapView returns true whenever the view has a button or an axis key, even if the
            // store held nothing for it. The else branch is only reached for a view with neither
            // key.
            if (unmapView(focusedView)) {
                markUnmapped(focusedView);
            } else {
                Logger.logDebug("Could not  unmap focusing item " + focusedView.getId());
            }
            focusedView = focusOrder.get(start - 1);
            highlightView(focusedView);

            // Because the new control's old mapping is dropped here, its earlier input is no
            // longer held by it when mapButton or mapAxis runs the duplicate check on the next
            // press.
            if (!unmapView(focusedView)) {
                Logger.logDebug("Could not  unmap new focused item " + focusedView.getId());
            }

            String button = GamepadLabels.getButtonName(getButtonKey(focusedView));
            String axis = GamepadLabels.getButtonName(getAxisKey(focusedView));
            Logger.logDebug("Focus to view " + focusedView.getId() + ", mapping button " + button + " axis " + axis);
        }
    }

    /**
     * A control counts as mapped when either of its keys is mapped. For a view that has only one
     * kind of key, the other lookup passes -1 to the store.
     */
    private boolean isMapped(View focusedView) {
        return mappingStore.isMapped(buttonKeys.get(focusedView.getId(), -1))
                || mappingStore.isMapped(axisKeys.get(focusedView.getId(), -1));
    }

    /**
     * Uses the index that DeviceUtils.indexOfMaxAbs picks from axisDeltas to read both the axis
     * code and its delta. This works because initAxes and readAxes fill both arrays in the same
     * order. The delta keeps its sign so the caller can get a direction from it.
     */
    private Pair<Integer, Float> getStrongestAxis() {
        int index = DeviceUtils.indexOfMaxAbs(axisDeltas);
        float delta = axisDeltas[index];
        int axis = axisCodes[index];
        return new Pair<Integer, Float>(axis, delta);
    }


    /**
     * Hides every indicator part and then shows only the parts for the focused control, in one of
     * three shapes. Face buttons, L3, R3 and the stick directions use the circle with text, the
     * shoulders, Select and Start use the rectangle with text or an icon, and the dpad directions
     * use the square icon. An unlisted view id leaves every indicator hidden and the instruction
     * text unchanged.
     */
    private void showFocusIndicator(View item) {
        hideIndicators();
        switch (item.getId()) {
            case R.id.A:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonText.setText("A");
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.B:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonText.setText("B");
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.X:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonText.setText("X");
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.Y:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonText.setText("Y");
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.Select:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorRectangleButtonIcon.setImageResource(R.drawable.pop_ic_select);
                mIndicatorRectangleButtonIcon.setVisibility(View.VISIBLE);
                mIndicatorRectangleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.Start:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorRectangleButtonIcon.setImageResource(R.drawable.pop_ic_start);
                mIndicatorRectangleButtonIcon.setVisibility(View.VISIBLE);
                mIndicatorRectangleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.L1:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorRectangleButtonText.setText("L1");
                mIndicatorRectangleButtonText.setVisibility(View.VISIBLE);
                mIndicatorRectangleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.L2:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorRectangleButtonText.setText("L2");
                mIndicatorRectangleButtonText.setVisibility(View.VISIBLE);
                mIndicatorRectangleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.R1:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorRectangleButtonText.setText("R1");
                mIndicatorRectangleButtonText.setVisibility(View.VISIBLE);
                mIndicatorRectangleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.R2:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorRectangleButtonText.setText("R2");
                mIndicatorRectangleButtonText.setVisibility(View.VISIBLE);
                mIndicatorRectangleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.L3:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorCircleButtonText.setText("L3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.R3:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorCircleButtonText.setText("R3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            // Stick directions use the analog instruction string and add one arrow to the circle.
            // Top and bottom set the opposite arrow to INVISIBLE, which hides it but keeps its
            // layout space. Left and right leave the other arrows GONE, as hideIndicators set
            // them.
            case R.id.l3Top:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("L3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonTopIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonBottomIcon.setVisibility(View.INVISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.l3Left:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("L3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLeftIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.l3Right:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("L3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonRightIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.l3Bottom:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("L3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonBottomIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonTopIcon.setVisibility(View.INVISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.r3Top:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("R3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonTopIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonBottomIcon.setVisibility(View.INVISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.r3Left:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("R3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLeftIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.r3Right:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("R3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonRightIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.r3Bottom:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1));
                mIndicatorCircleButtonText.setText("R3");
                mIndicatorCircleButtonText.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonCenterCircle.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonBottomIcon.setVisibility(View.VISIBLE);
                mIndicatorCircleButtonTopIcon.setVisibility(View.INVISIBLE);
                mIndicatorCircleButtonLayout.setVisibility(View.VISIBLE);
                break;

            // Dpad directions use the square indicator with that direction's focused arrow icon,
            // the same icon highlightView puts on the control itself.
            case R.id.dPadUpKey:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorSquareButtonIcon.setImageResource(R.drawable.lifeline_ic_dpad_topfocused);
                mIndicatorSquareButtonIcon.setVisibility(View.VISIBLE);
                mIndicatorSquareButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.dPadDownKey:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorSquareButtonIcon.setImageResource(R.drawable.lifeline_ic_dpad_bottomfocused);
                mIndicatorSquareButtonIcon.setVisibility(View.VISIBLE);
                mIndicatorSquareButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.dPadLeftKey:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorSquareButtonIcon.setImageResource(R.drawable.lifeline_ic_dpad_leftfocused);
                mIndicatorSquareButtonIcon.setVisibility(View.VISIBLE);
                mIndicatorSquareButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.dPadRightKey:
                mInstructionText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY));
                mIndicatorSquareButtonIcon.setImageResource(R.drawable.lifeline_ic_dpad_rightfocused);
                mIndicatorSquareButtonIcon.setVisibility(View.VISIBLE);
                mIndicatorSquareButtonLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only these four controls get a click listener here, so onClick only ever sees these four
     * ids; the controller key views are driven by controller input.
     */
    private void setClickListeners() {
        cancel.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    /**
     * Package-private and final, so other classes in the package can call it. It shows the
     * indicator, scrolls the control into view and then restyles it in its focused look. The
     * scroll compares the control's window position with the panel's left margin. Example: with a
     * margin of 40, a control at x 1000 that is 100 wide and a viewport 1080 wide, 1000 + 100 + 40
     * = 1140 is more than 1080, so the panel scrolls to its end.
     */
    final void highlightView(View item) {
        showFocusIndicator(item);
        KeyMappingActivity activity = KeyMappingActivity.this;
        int leftMargin = ((ViewGroup.MarginLayoutParams) mButtonsPanel.getLayoutParams()).leftMargin;
        int[] itemPosition = new int[2];
        item.getLocationInWindow(itemPosition);
        // The vertical content scroll always goes back to the top before the horizontal check
        // runs.
        mContentScrollView.smoothScrollTo(0, 0);
        if (itemPosition[0] < leftMargin) {
            mButtonPanelScrollView.smoothScrollTo(0, 0);
        } else if (itemPosition[0] + item.getWidth() + leftMargin > mButtonPanelScrollView.getWidth()) {
            // Panel width minus viewport width is the largest scroll offset, so this shows the
            // right end of the panel.
            mButtonPanelScrollView.smoothScrollTo(mButtonsPanel.getWidth() - mButtonPanelScrollView.getWidth(), 0);
        }

        // runOnUiThread runs the block at once when it is called on the UI thread and posts it
        // otherwise, so the store callback and direct callers get the same restyle.
        runOnUiThread(() -> {

            switch (item.getId()) {
                case R.id.A:
                    item.setBackgroundResource(R.drawable.controller_key_base);
                    mAKeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.Y:
                    item.setBackgroundResource(R.drawable.controller_key_base);
                    mYKeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.B:
                    item.setBackgroundResource(R.drawable.controller_key_base);
                    mBKeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.X:
                    item.setBackgroundResource(R.drawable.controller_key_base);
                    mXKeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.L1:
                    item.setBackgroundResource(R.drawable.controller_shoulder_button_base);
                    l1KeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.L2:
                    item.setBackgroundResource(R.drawable.controller_shoulder_button_base);
                    l2KeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                // L3 and R3 only change their background here; their text color is left as it was.
                case R.id.L3:
                    item.setBackgroundResource(R.drawable.controller_key_base);
                    break;
                case R.id.R1:
                    item.setBackgroundResource(R.drawable.controller_shoulder_button_base);
                    r1KeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.R2:
                    item.setBackgroundResource(R.drawable.controller_shoulder_button_base);
                    r2KeyText.setTextColor(ContextCompat.getColor(activity, R.color.viewfinder_laser));
                    break;
                case R.id.R3:
                    item.setBackgroundResource(R.drawable.controller_key_base);
                    break;

                // The stick direction controls are ImageViews, so they swap their image rather
                // than their background.
                case R.id.l3Top:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_topfocused);
                    break;

                case R.id.l3Left:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_leftfocused);
                    break;

                case R.id.l3Right:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_rightfocused);
                    break;

                case R.id.l3Bottom:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_bottomfocused);
                    break;

                case R.id.r3Top:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_topfocused);
                    break;

                case R.id.r3Left:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_leftfocused);
                    break;

                case R.id.r3Right:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_rightfocused);
                    break;

                case R.id.r3Bottom:
                    ((ImageView) item).setImageResource(R.drawable.lifeline_btn_analogstick_bottomfocused);
                    break;
                // Select and Start take the shoulder base and put back their plain icons.
                case R.id.Select:
                    item.setBackgroundResource(R.drawable.controller_shoulder_button_base);
                    mSelectKeyIcon.setImageResource(R.drawable.pop_ic_select);
                    break;

                case R.id.Start:
                    item.setBackgroundResource(R.drawable.controller_shoulder_button_base);
                    mStartKeyIcon.setImageResource(R.drawable.pop_ic_start);
                    break;

                case R.id.dPadUpKey:
                    item.setBackgroundResource(R.drawable.controller_dpad_base);
                    dPadUpKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_topfocused);
                    break;

                case R.id.dPadDownKey:
                    item.setBackgroundResource(R.drawable.controller_dpad_base);
                    dPadDownKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_bottomfocused);
                    break;

                case R.id.dPadLeftKey:
                    item.setBackgroundResource(R.drawable.controller_dpad_base);
                    dPadLeftKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_leftfocused);
                    break;

                case R.id.dPadRightKey:
                    item.setBackgroundResource(R.drawable.controller_dpad_base);
                    dPadRightKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_rightfocused);
                    break;
            }
        });
    }

    /**
     * onCreate calls this after loadController has already run initAxes, so the ControllerAtlas
     * values held in axisDefaultValues and axisInitialValues were read before this reset.
     */
    private void resetAxisCalibration() {
        ControllerAtlas.reset();
    }

    /**
     * Gives a control its mapped look. Buttons get mapped backgrounds and light green text, stick
     * directions get the mapped arrow image, and the dpad views get the mapped base with their
     * plain, non-focused icon. The field views and the passed view can be used interchangeably,
     * because each case is reached only through that view's own id.
     */
    private void markMapped(View focusedView) {
        switch (focusedView.getId()) {
            case R.id.A:
                mAKey.setBackgroundResource(R.drawable.controller_key_mapped);
                mAKeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.Y:
                mYKey.setBackgroundResource(R.drawable.controller_key_mapped);
                mYKeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.B:
                mBKey.setBackgroundResource(R.drawable.controller_key_mapped);
                mBKeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.X:
                mXKey.setBackgroundResource(R.drawable.controller_key_mapped);
                mXKeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.L1:
                l1Key.setBackgroundResource(R.drawable.controller_shoulder_button_mapped);
                l1KeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.L2:
                l2Key.setBackgroundResource(R.drawable.controller_shoulder_button_mapped);
                l2KeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.L3:
                l3Key.setBackgroundResource(R.drawable.controller_key_mapped);
                l3KeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.R1:
                r1Key.setBackgroundResource(R.drawable.controller_shoulder_button_mapped);
                r1KeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.R2:
                r2Key.setBackgroundResource(R.drawable.controller_shoulder_button_mapped);
                r2KeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;
            case R.id.R3:
                r3Key.setBackgroundResource(R.drawable.controller_key_mapped);
                r3KeyText.setTextColor(ContextCompat.getColor(this, R.color.light_green));
                break;

            case R.id.l3Top:
                l3Top.setImageResource(R.drawable.lifeline_btn_analogstick_topmapped);
                break;

            case R.id.l3Left:
                l3Left.setImageResource(R.drawable.lifeline_btn_analogstick_leftmapped);
                break;

            case R.id.l3Right:
                l3Right.setImageResource(R.drawable.lifeline_btn_analogstick_rightmapped);
                break;

            case R.id.l3Bottom:
                l3Btm.setImageResource(R.drawable.lifeline_btn_analogstick_bottommapped);
                break;

            case R.id.r3Top:
                r3Top.setImageResource(R.drawable.lifeline_btn_analogstick_topmapped);
                break;

            case R.id.r3Left:
                r3Left.setImageResource(R.drawable.lifeline_btn_analogstick_leftmapped);
                break;

            case R.id.r3Right:
                r3Right.setImageResource(R.drawable.lifeline_btn_analogstick_rightmapped);
                break;

            case R.id.r3Bottom:
                r3Btm.setImageResource(R.drawable.lifeline_btn_analogstick_bottommapped);
                break;

            case R.id.Select:
                focusedView.setBackgroundResource(R.drawable.controller_shoulder_button_mapped);
                mSelectKeyIcon.setImageResource(R.drawable.pop_ic_select_mapped);
                break;

            case R.id.Start:
                focusedView.setBackgroundResource(R.drawable.controller_shoulder_button_mapped);
                mStartKeyIcon.setImageResource(R.drawable.pop_ic_start_mapped);
                break;

            case R.id.dPadUpKey:
                focusedView.setBackgroundResource(R.drawable.controller_dpad_mapped);
                dPadUpKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_top);
                break;

            case R.id.dPadDownKey:
                focusedView.setBackgroundResource(R.drawable.controller_dpad_mapped);
                dPadDownKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_bottom);
                break;

            case R.id.dPadLeftKey:
                focusedView.setBackgroundResource(R.drawable.controller_dpad_mapped);
                dPadLeftKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_left);
                break;

            case R.id.dPadRightKey:
                focusedView.setBackgroundResource(R.drawable.controller_dpad_mapped);
                dPadRightKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_right);
                break;
        }
    }

    /**
     * Restores the idle look of a control. Face buttons and L3/R3 get the unmapped or normal key
     * base with viewfinder_laser text, and L1, L2, R1 and R2 get the normal shoulder base with
     * battery_bg text. The dpad views get their unmapped base with the focused-style arrow icon.
     */
    private void markUnmapped(View focusedView) {
        switch (focusedView.getId()) {
            case R.id.A:
                mAKey.setBackgroundResource(R.drawable.controller_key_unmapped);
                mAKeyText.setTextColor(ContextCompat.getColor(this, R.color.viewfinder_laser));
                break;
            case R.id.Y:
                mYKey.setBackgroundResource(R.drawable.controller_key_unmapped);
                mYKeyText.setTextColor(ContextCompat.getColor(this, R.color.viewfinder_laser));
                break;
            case R.id.B:
                mBKey.setBackgroundResource(R.drawable.controller_key_unmapped);
                mBKeyText.setTextColor(ContextCompat.getColor(this, R.color.viewfinder_laser));
                break;
            case R.id.X:
                mXKey.setBackgroundResource(R.drawable.controller_key_unmapped);
                mXKeyText.setTextColor(ContextCompat.getColor(this, R.color.viewfinder_laser));
                break;
            case R.id.L1:
                l1Key.setBackgroundResource(R.drawable.controller_shoulder_button_normal);
                l1KeyText.setTextColor(ContextCompat.getColor(this, R.color.battery_bg));
                break;
            case R.id.L2:
                l2Key.setBackgroundResource(R.drawable.controller_shoulder_button_normal);
                l2KeyText.setTextColor(ContextCompat.getColor(this, R.color.battery_bg));
                break;
            case R.id.L3:
                l3Key.setBackgroundResource(R.drawable.controller_key_normal);
                l3KeyText.setTextColor(ContextCompat.getColor(this, R.color.viewfinder_laser));
                break;
            case R.id.R1:
                r1Key.setBackgroundResource(R.drawable.controller_shoulder_button_normal);
                r1KeyText.setTextColor(ContextCompat.getColor(this, R.color.battery_bg));
                break;
            case R.id.R2:
                r2Key.setBackgroundResource(R.drawable.controller_shoulder_button_normal);
                r2KeyText.setTextColor(ContextCompat.getColor(this, R.color.battery_bg));
                break;
            case R.id.R3:
                r3Key.setBackgroundResource(R.drawable.controller_key_normal);
                r3KeyText.setTextColor(ContextCompat.getColor(this, R.color.viewfinder_laser));
                break;

            case R.id.l3Top:
                l3Top.setImageResource(R.drawable.lifeline_btn_analogstick_top);
                break;

            case R.id.l3Left:
                l3Left.setImageResource(R.drawable.lifeline_btn_analogstick_left);
                break;

            case R.id.l3Right:
                l3Right.setImageResource(R.drawable.lifeline_btn_analogstick_right);
                break;

            case R.id.l3Bottom:
                l3Btm.setImageResource(R.drawable.lifeline_btn_analogstick_bottom);
                break;

            case R.id.r3Top:
                r3Top.setImageResource(R.drawable.lifeline_btn_analogstick_top);
                break;

            case R.id.r3Left:
                r3Left.setImageResource(R.drawable.lifeline_btn_analogstick_left);
                break;

            case R.id.r3Right:
                r3Right.setImageResource(R.drawable.lifeline_btn_analogstick_right);
                break;

            case R.id.r3Bottom:
                r3Btm.setImageResource(R.drawable.lifeline_btn_analogstick_bottom);
                break;
            case R.id.Select:
                mSelectKey.setBackgroundResource(R.drawable.controller_shoulder_button_normal);
                mSelectKeyIcon.setImageResource(R.drawable.pop_ic_select);
                break;

            case R.id.Start:
                mStartKey.setBackgroundResource(R.drawable.controller_shoulder_button_normal);
                mStartKeyIcon.setImageResource(R.drawable.pop_ic_start);
                break;

            case R.id.dPadUpKey:
                dPadUpKey.setBackgroundResource(R.drawable.controller_dpad_unmapped);
                dPadUpKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_topfocused);
                break;

            case R.id.dPadDownKey:
                dPadDownKey.setBackgroundResource(R.drawable.controller_dpad_unmapped);
                dPadDownKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_bottomfocused);
                break;

            case R.id.dPadLeftKey:
                dPadLeftKey.setBackgroundResource(R.drawable.controller_dpad_unmapped);
                dPadLeftKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_leftfocused);
                break;

            case R.id.dPadRightKey:
                dPadRightKey.setBackgroundResource(R.drawable.controller_dpad_unmapped);
                dPadRightKeyIcon.setImageResource(R.drawable.lifeline_ic_dpad_rightfocused);
                break;
        }
    }

    /**
     * Returns true only when the intent carries a controller_info extra and InputDevice still
     * knows its id. Either failure logs a message, and onCreate then closes the screen. initAxes
     * runs here because the motion ranges come from the live InputDevice.
     */
    private boolean loadController() {
        controllerInfo = (InputDeviceInfo) getIntent().getSerializableExtra("controller_info");
        String errorMessage = null;
        if (controllerInfo == null) {
            errorMessage = "Controller null";
        } else {
            // InputDevice.getDevice returns null for an id that has no current device, for example
            // a controller that was removed before this screen opened.
            InputDevice inputDevice = InputDevice.getDevice(controllerInfo.getId());
            if (inputDevice != null) {
                initAxes(inputDevice);
                Logger.logDebug("Gamepad controller loaded");
                return true;
            } else {
                errorMessage = "Input device null";
            }
        }
        Logger.logDebug(errorMessage);
        return false;
    }


    /**
     * Must run after populateViewMaps, populateKeyMaps and populateFocusOrder, because the
     * callback walks focusOrder and isMapped reads the key tables.
     */
    private void createMappingStore() {
        // The store is assigned here, before any input can arrive; it loads on its own thread.
        // Its callback repaints every view on the UI thread: the focused one gets the highlight,
        // and the rest get mapped or unmapped styling from the store.
        mappingStore = new KeyMappingStore(KeyMappingActivity.this,
                controllerInfo.getDescriptor(),
                controllerInfo.getName(),
                () -> runOnUiThread(() -> {
                    // Each control gets exactly one of three looks. The focused control is matched
                    // by id rather than by reference and gets the highlight, while every other
                    // control gets the mapped or unmapped look.
                    for (View nextKey : focusOrder) {

                        if (focusedView != null && focusedView.getId() == nextKey.getId()) {
                            highlightView(nextKey);
                        } else {
                            if (isMapped(nextKey)) {
                                markMapped(nextKey);
                            } else {
                                markUnmapped(nextKey);
                            }
                        }
                    }
                }));
        Logger.logDebug("Keymap composer ready");
    }


    /**
     * Both helpers are called before their results are combined. A view with both a button and an
     * axis key, such as a dpad direction, L2 or R2, therefore has both cleared; writing || around
     * the calls would skip the axis side.
     */
    private boolean unmapView(View view) {
        boolean unmappedButtons = unmapButtonView(view);
        boolean unmappedAxis = unmapAxisView(view);
        return unmappedButtons || unmappedAxis;

    }

    /**
     * Sets the walk order: dpad up, left, down and right, then L1 and L2, the left stick's four
     * directions and the L3 press, the right stick's four directions and the R3 press, then R1 and
     * R2, Y, X, A and B, and finally Select and Start, 24 controls in all. resetMapping hard-codes
     * dPadUpKey as the restart point, so it must stay first.
     */
    private void populateFocusOrder() {
        focusOrder.addLast(dPadUpKey);
        focusOrder.addLast(dPadLeftKey);
        focusOrder.addLast(dPadDownKey);
        focusOrder.addLast(dPadRightKey);
        focusOrder.addLast(l1Key);
        focusOrder.addLast(l2Key);
        focusOrder.addLast(l3Top);
        focusOrder.addLast(l3Left);
        focusOrder.addLast(l3Btm);
        focusOrder.addLast(l3Right);
        focusOrder.addLast(l3Key);
        focusOrder.addLast(r3Top);
        focusOrder.addLast(r3Left);
        focusOrder.addLast(r3Btm);
        focusOrder.addLast(r3Right);
        focusOrder.addLast(r3Key);
        focusOrder.addLast(r1Key);
        focusOrder.addLast(r2Key);
        focusOrder.addLast(mYKey);
        focusOrder.addLast(mXKey);
        focusOrder.addLast(mAKey);
        focusOrder.addLast(mBKey);
        focusOrder.addLast(mSelectKey);
        focusOrder.addLast(mStartKey);
    }

    /**
     * Returns true whenever the view has an axis key, whether or not the store held anything for
     * it; only -1 from getAxisKey gives false.
     */
    private boolean unmapAxisView(View view) {
        int pglKey = getAxisKey(view);
        if (pglKey == -1) {
            Logger.logDebug("No pgl key found for axis view " + view.getId());
            return false;
        } else {
            mappingStore.unmapPglKey(pglKey);
            return true;
        }
    }

    /**
     * Key numbers below 1001 are button keys and match buttonKeys. The dpad axis keys 1009 to 1012
     * follow the same up, right, down, left order as button keys 10 to 13. Keys 1013 and 1014 both
     * lead to r2Key and 1015 and 1016 both lead to l2Key, while axisKeys gives r2Key only 1014 and
     * l2Key only 1016.
     */
    private void populateViewMaps() {
        viewByPglKey.put(14, mSelectKey);
        viewByPglKey.put(15, mStartKey);
        viewByPglKey.put(0, mAKey);
        viewByPglKey.put(1, mBKey);
        viewByPglKey.put(3, mXKey);
        viewByPglKey.put(2, mYKey);
        viewByPglKey.put(6, l1Key);
        viewByPglKey.put(7, l2Key);
        viewByPglKey.put(4, l3Key);
        viewByPglKey.put(8, r1Key);
        viewByPglKey.put(9, r2Key);
        viewByPglKey.put(5, r3Key);
        viewByPglKey.put(12, dPadDownKey);
        viewByPglKey.put(13, dPadLeftKey);
        viewByPglKey.put(10, dPadUpKey);
        viewByPglKey.put(11, dPadRightKey);
        // axis pgl keys start at 1001
        viewByPglKey.put(1001, l3Top);
        viewByPglKey.put(1002, l3Left);
        viewByPglKey.put(1003, l3Btm);
        viewByPglKey.put(1004, l3Right);
        viewByPglKey.put(1005, r3Top);
        viewByPglKey.put(1006, r3Left);
        viewByPglKey.put(1007, r3Btm);
        viewByPglKey.put(1008, r3Right);
        viewByPglKey.put(1009, dPadUpKey);
        viewByPglKey.put(1012, dPadLeftKey);
        viewByPglKey.put(1011, dPadDownKey);
        viewByPglKey.put(1010, dPadRightKey);
        viewByPglKey.put(1013, r2Key);
        viewByPglKey.put(1014, r2Key);
        viewByPglKey.put(1015, l2Key);
        viewByPglKey.put(1016, l2Key);
        // SparseArray iterates in ascending key order, so this log lists the button keys first and
        // then the axis keys.
        for (int i = 0; i < viewByPglKey.size(); i++) {
            Logger.logDebug("pgl key " + GamepadLabels.getButtonName(viewByPglKey.keyAt(i)) + " to view item id " + viewByPglKey.valueAt(i).getId());
        }
    }

    /**
     * Mirror of unmapAxisView for the button key: true whenever getButtonKey finds a key, false
     * only for -1.
     */
    private boolean unmapButtonView(View view) {
        int pglKey = getButtonKey(view);
        if (pglKey == -1) {
            Logger.logDebug("No pgl key found for button view " + view.getId());
            return false;
        } else {
            mappingStore.unmapPglKey(pglKey);
            return true;
        }
    }

    /**
     * Forward tables keyed by view id, which come from the bound views, so this must run after
     * ButterKnife.bind. The numbers must match populateViewMaps entry for entry, because these are
     * the keys that mapButton, mapAxis and isMapped send to the store.
     */
    private void populateKeyMaps() {
        buttonKeys.put(mSelectKey.getId(), 14);
        buttonKeys.put(mStartKey.getId(), 15);
        buttonKeys.put(mAKey.getId(), 0);
        buttonKeys.put(mBKey.getId(), 1);
        buttonKeys.put(mXKey.getId(), 3);
        buttonKeys.put(mYKey.getId(), 2);
        buttonKeys.put(l1Key.getId(), 6);
        buttonKeys.put(l2Key.getId(), 7);
        buttonKeys.put(l3Key.getId(), 4);
        buttonKeys.put(r1Key.getId(), 8);
        buttonKeys.put(r2Key.getId(), 9);
        buttonKeys.put(r3Key.getId(), 5);
        buttonKeys.put(dPadDownKey.getId(), 12);
        buttonKeys.put(dPadLeftKey.getId(), 13);
        buttonKeys.put(dPadUpKey.getId(), 10);
        buttonKeys.put(dPadRightKey.getId(), 11);
        axisKeys.put(l3Top.getId(), 1001);
        axisKeys.put(l3Left.getId(), 1002);
        axisKeys.put(l3Btm.getId(), 1003);
        axisKeys.put(l3Right.getId(), 1004);

        axisKeys.put(r3Top.getId(), 1005);
        axisKeys.put(r3Left.getId(), 1006);
        axisKeys.put(r3Btm.getId(), 1007);
        axisKeys.put(r3Right.getId(), 1008);
        // The dpad views also get axis keys, and L2 and R2 get 1016 and 1014 next to buttons 7 and
        // 9. Those controls can therefore be mapped from either a key event or a motion event.
        axisKeys.put(dPadUpKey.getId(), 1009);
        axisKeys.put(dPadLeftKey.getId(), 1012);
        axisKeys.put(dPadDownKey.getId(), 1011);
        axisKeys.put(dPadRightKey.getId(), 1010);
        axisKeys.put(l2Key.getId(), 1016);
        axisKeys.put(r2Key.getId(), 1014);
        for (int i = 0; i < buttonKeys.size(); i++) {
            Logger.logDebug("button view item id " + buttonKeys.keyAt(i) + " to pgl key " + GamepadLabels.getButtonName(buttonKeys.valueAt(i)));
        }
        for (int i = 0; i < axisKeys.size(); i++) {
            Logger.logDebug("axis view item id " + axisKeys.keyAt(i) + " to pgl key " + GamepadLabels.getButtonName(axisKeys.valueAt(i)));
        }
    }

    /**
     * Sets every part to GONE so unused shapes take no layout space. showFocusIndicator starts
     * from this blank state and turns on only what it needs.
     */
    private void hideIndicators() {
        mIndicatorCircleButtonLayout.setVisibility(View.GONE);
        mIndicatorCircleButtonCenterCircle.setVisibility(View.GONE);
        mIndicatorCircleButtonText.setVisibility(View.GONE);
        mIndicatorCircleButtonTopIcon.setVisibility(View.GONE);
        mIndicatorCircleButtonLeftIcon.setVisibility(View.GONE);
        mIndicatorCircleButtonBottomIcon.setVisibility(View.GONE);
        mIndicatorCircleButtonRightIcon.setVisibility(View.GONE);
        mIndicatorSquareButtonLayout.setVisibility(View.GONE);
        mIndicatorSquareButtonIcon.setVisibility(View.GONE);
        mIndicatorRectangleButtonLayout.setVisibility(View.GONE);
        mIndicatorRectangleButtonText.setVisibility(View.GONE);
        mIndicatorRectangleButtonIcon.setVisibility(View.GONE);
    }


    /**
     * Chooses the action from the clicked view's id: Reset, Prev, Skip or the exit confirm.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnReset) {
            Logger.logDebug("Reset button clicked");
            resetMapping();
        } else if (id == R.id.btn_prev) {
            Logger.logDebug("Prev button clicked");
            focusPrevious();
        } else if (id == R.id.btn_skip) {
            Logger.logDebug("Skip button clicked");
            focusNext();
        } else if (id == R.id.cancel) {
            Logger.logDebug("Cancel button clicked");
            showExitConfirm();
        }


    }

    /**
     * Order matters here. Views are bound before any table reads their ids, the controller is
     * loaded before anything uses controllerInfo, and the store is created after the tables and
     * the focus order that its callback reads. A failed load calls onControllerDisconnected and
     * returns, so no table, store or listener is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keymapping);
        mUnbinder = ButterKnife.bind(this);
        this.isFocusConceptDisable = true;
        if (!loadController()) {
            onControllerDisconnected();
            return;
        }
        resetAxisCalibration();
        populateViewMaps();
        populateKeyMaps();
        populateFocusOrder();
        createMappingStore();
        if (controllerInfo != null) {
            if (controllerInfo.getPlayer() > 0) {
                // Example: a controller named Pad with player 2 shows as Pad(2); a player of 0 or
                // less shows only the name.
                String playerId = controllerInfo.getName() + "(" + controllerInfo.getPlayer() + ")";
                mNameController.setText(playerId);
            } else
                mNameController.setText(controllerInfo.getName());
        }
        setClickListeners();
        // The first control in focusOrder takes focus. The listener is attached to the view tree
        // observer of mAKey, so it is called on global layout passes of that tree.
        if (focusOrder.size() > 0) {
            focusedView = focusOrder.get(0);
            mAKey.getViewTreeObserver().addOnGlobalLayoutListener(new KeyMappingLayoutListener(KeyMappingActivity.this));
        } else {
            Logger.logErrorMessage("Error mapping: no mapping object available");
        }
    }

    /**
     * Each subscription is disposed only if it was set and is still live; a null or already
     * disposed one is skipped.
     */
    @Override
    protected void onDestroy() {
        Logger.logDebug("On Destroy");
        if (mappingDisposable != null && !mappingDisposable.isDisposed()) {
            mappingDisposable.dispose();
        }
        if (disconnectCheckDisposable != null && !disconnectCheckDisposable.isDisposed()) {
            disconnectCheckDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Registering here and unregistering in onStop ties both receivers to the started state.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * the two calls must stay paired.
     */
    @Override
    protected void onStart() {
        Logger.logDebug("On start");
        super.onStart();
        registerReceivers();
    }

    @Override
    protected void onStop() {
        Logger.logDebug("On stop");
        super.onStop();
        unregisterReceivers();
    }

    /**
     * Posts code 15 with no payload and finishes without setting a result, unlike finishMapping's
     * RESULT_OK. It is package-private, so other classes in the package can call it.
     */
    final void onControllerDisconnected() {
        Logger.logDebug("Finish controller disconnected");
        EventBus.getDefault().post(new CodedValue<>(15));
        finish();

    }

    /**
     * The Bluetooth ACL actions and the USB attach and detach actions cover both kinds of
     * connection. Connect and disconnect use separate filters, so each kind of broadcast reaches
     * its own receiver.
     */
    private void registerReceivers() {
        Logger.logDebug("Register receivers");
        IntentFilter connect = new IntentFilter();
        connect.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        connect.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        IntentFilter disconnect = new IntentFilter();
        disconnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        disconnect.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(connectReceiver, connect);
        registerReceiver(disconnectReceiver, disconnect);
    }

    /**
     * Starts over from dpad up. Every control is restyled as unmapped, the store is cleared and
     * both press trackers return to idle, so the next press is handled as a new mapping.
     */
    private void resetMapping() {
        // update ui
        for (View view : focusOrder) {
            markUnmapped(view);
        }
        mappingStore.clearMappings();
        // reset the pressed key and axis
        pressedKeyCode = 0;
        pressedAxis = -1;
        // dPadUpKey is the first entry of focusOrder, so this restarts the walk from its
        // beginning.
        focusedView = dPadUpKey;
        highlightView(focusedView);
    }

    /**
     * Undoes registerReceivers for both receivers; it must only run after that registration, which
     * the onStart and onStop pairing ensures.
     */
    private void unregisterReceivers() {
        Logger.logDebug("Unregister receivers");
        unregisterReceiver(connectReceiver);
        unregisterReceiver(disconnectReceiver);
    }

    /**
     * Treats each axis movement from the mapped controller as a press and a release. An axis press
     * starts when the strongest delta reaches 0.8 in absolute value and ends when it falls below
     * 0.5. At that release, focus moves on only if no button is held and the control is mapped.
     * Every event, from any device, is reported as handled.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only handle events from the controller being mapped
        if (event.getDeviceId() != controllerInfo.getId()) {
            return true;
        }
        readAxes(event);
        // On the first event the queue is empty, so prevAxisValues keeps its zeroed start value
        // and the same snapshot is added again after the clear below.
        if (motionQueue.size() == 0) {
            motionQueue.add(axisValues.clone());
            Logger.logDebug("First received motion event from game pad");
        } else {
            prevAxisValues = motionQueue.poll();
        }
        // The snapshots are clones because readAxes refills axisValues in place on every event.
        // Queuing the array itself would make the stored previous values change along with the
        // live ones.
        motionQueue.clear();
        motionQueue.add(axisValues.clone());

        // A focused control without an axis key, such as a face button, ends motion handling here,
        // before the release check below runs.
        int focusedPglKey = getAxisKey(focusedView);
        if(focusedPglKey == -1){
            Logger.logErrorMessage("Error not valid focusing axis");
            return true;
        }
        // This must run after readAxes and before getStrongestAxis. Otherwise an axis resting at
        // its other baseline value (axisInitialValues) would still carry a nonzero delta and could win as
        // the strongest axis.
        clearInactiveAxes();
        Pair<Integer, Float> strongestAxis = getStrongestAxis();
        int maxAxis = strongestAxis.first;
        float maxDelta = strongestAxis.second;
        // Example: a delta of -0.9 gives direction -1 and a magnitude of 0.9, which is enough to
        // start. A delta of 0 would count as +1 but can never pass the 0.8 test.
        int direction = maxDelta < 0 ? -1 : 1;
        synchronized (KeyMappingActivity.this) {
            // While an axis is held, no new axis can start mapping. The gap between 0.8 to start
            // and 0.5 to release keeps a stick that hovers near one threshold from starting and
            // ending a press on every event. Example: pushed to 0.9 it starts, at 0.6 it is still
            // held, and at 0.4 it is released.
            if (pressedAxis != -1) {
                if (Math.abs(maxDelta) < 0.5f) {
                    DebugLog.log("Finish mapping axis " + MotionEvent.axisToString(pressedAxis));
                    pressedAxis = -1;
                    // pressedKeyCode must also be 0, so a button held at the same time delays the
                    // advance until dispatchKeyEvent sees that button's release.
                    if (pressedKeyCode == 0 && isMapped(focusedView)) {
                        focusNext();
                    }
                }
                return true;
            }
        }
        if (axisKeys.get(focusedView.getId(), -1) == -1) {
            return true;
        }
        // With nothing held, movement below 0.8 is ignored, so small drift never starts a mapping.
        if (Math.abs(maxDelta) < 0.8f) {
            return true;
        }
        synchronized (KeyMappingActivity.this) {
            DebugLog.log("Start mapping axis " + MotionEvent.axisToString(maxAxis));
            Logger.logDebug("Axis " + maxAxis + " triggered");
            // pressedAxis is set even when mapAxis below refuses a duplicate. The release is still
            // awaited, but isMapped then stays false and focus does not move.
            pressedAxis = maxAxis;
        }
        if (mapAxis(focusedView, maxAxis, direction)) {
            markMapped(focusedView);
        }
        return true;
    }

    /**
     * Treats controller buttons as a press and a release: ACTION_DOWN stores a mapping for the
     * focused control, and the matching ACTION_UP moves focus on when no axis is held and the
     * control is mapped. It returns true for every event and never calls the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only handle events from the controller being mapped; back from other devices closes the screen
        if (event.getDeviceId() != controllerInfo.getId()) {
            // The action is not checked, so both the down event and the up event of that back key
            // call finish.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return true;
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_UP) {
            synchronized (KeyMappingActivity.this) {
                // An up event for any other key falls through here and is then dropped by the
                // pressedKeyCode check below.
                if (pressedKeyCode == keyCode) {
                    DebugLog.log("Finish mapping button " + KeyEvent.keyCodeToString(pressedKeyCode));
                    pressedKeyCode = 0;
                    if (pressedAxis == -1 && isMapped(focusedView)) {
                        focusNext();
                    }
                    return true;
                }
            }
        }
        // While a key is held, every other event is ignored, including auto-repeat down events of
        // the same key and presses of other keys.
        if (pressedKeyCode != 0) {
            return true;
        }
        // Focused controls without a button key, such as the stick directions, ignore key presses
        // and wait for motion input.
        if (buttonKeys.get(focusedView.getId(), -1) == -1) {
            return true;
        }
        if (action == KeyEvent.ACTION_DOWN) {
            synchronized (KeyMappingActivity.this) {
                DebugLog.log("Start mapping button " + KeyEvent.keyCodeToString(keyCode));
                pressedKeyCode = keyCode;
            }
            // As with axes, pressedKeyCode is recorded before mapButton runs. A refused duplicate
            // still waits for its release and then leaves focus where it is, because isMapped
            // stays false.
            if (mapButton(focusedView, keyCode)) {
                markMapped(focusedView);
            }
        }
        return true;
    }

}
