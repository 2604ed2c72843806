/*
 * Lets the user arrange on-screen controller keys on an overlay, pinch-scale them, and save the
 * arrangement under a name. Each key exists as a pair of views: a template in the panel, whose
 * resource entry name contains "static", and a placeable copy, whose entry name contains
 * "dynamic". Placing a copy shows it and dims and disables its template; setKeyActive reverses
 * this. Key positions live in currentLayout. Each edit snapshots that layout onto an undo stack,
 * and undo or redo rebuilds the views from a snapshot. Confirming a name writes the layout through
 * LayoutFileStore, posts the layout's index on the EventBus and pops the fragment. Touch handling
 * lives in listener classes that receive this fragment and work on its package-private fields.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.LayoutSnapshot;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeypadArrangeFragment extends BaseFragment {

    private final String TAG = "ArrangingVirtualKeypadFragment";

    private View rootView;

    /**
     * True while the name overlay is shown. It stops showNameInput from running twice, makes event
     * 13 close the overlay instead of showing the cancel popup, and lets onResume bring the
     * keyboard back.
     */
    private boolean nameEditing;
    /**
     * Read from the "modify" argument. When true, onCreateView loads the saved keypad at
     * keypadIndex, showNameInput prefills that keypad's name, and saveLayout passes the flag on to
     * the store.
     */
    private boolean modifyMode;
    /**
     * Read from the "index" argument, with -1 as the default. restoreSnapshot copies the saved
     * name only when this is not -1.
     */
    private int keypadIndex;
    RelativeLayout panel;
    /**
     * Each key has a static template and a dynamic copy. findDynamicLayout and findStaticLayout
     * pair them by swapping the words "static" and "dynamic" in the resource entry name, so both
     * ids of a pair must keep matching names.
     */
    private RelativeLayout dynamicKeypadModify;
    private RelativeLayout staticLeftJoystick;
    private RelativeLayout dynamicRightJoystick;
    private RelativeLayout staticKeypadModify;
    private RelativeLayout staticLeftTrigger;
    private RelativeLayout dynamicLeftTrigger;
    private RelativeLayout dynamicLeftJoystick;
    private RelativeLayout staticRightTrigger;
    private RelativeLayout dynamicRightTrigger;
    private RelativeLayout dynamicKeypadCopy;
    private RelativeLayout staticRightJoystick;
    private RelativeLayout dynamicKeypadAdd;
    private RelativeLayout staticKeypadCopy;
    private RelativeLayout staticKeypadAdd;
    private RelativeLayout dynamicKeypadDelete;
    private RelativeLayout staticKeypadDelete;
    private RelativeLayout dynamicOptionF;
    private RelativeLayout staticOptionF;
    private RelativeLayout staticDpad;
    private RelativeLayout dynamicDpad;
    private RelativeLayout dynamicOptionE;
    private RelativeLayout staticOptionE;
    private RelativeLayout staticOptionA;
    private RelativeLayout dynamicOptionA;
    private RelativeLayout staticOptionB;
    private RelativeLayout dynamicOptionB;
    private RelativeLayout staticOptionC;
    private RelativeLayout dynamicOptionC;
    private RelativeLayout staticOptionD;
    private RelativeLayout dynamicOptionD;

    RelativeLayout placeholderView;
    /**
     * Saved layouts as read from the store. loadKeypad reloads it; nextKeypadName and confirmName
     * also read it.
     */
    private LinkedList<ScaledLayout> keypadList;
    private LayoutFileStore keypadRepository;

    ImageView previewView;
    ImageView targetArea;
    private Button addButton;
    Button doneButton;
    private ImageButton cancelButton;
    private ImageButton removeButton;
    private ImageView backButton;
    ImageButton undoButton;
    private ImageButton redoButton;

    private RelativeLayout nameInputLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private EditText nameEditText;
    private TextView confirmText;
    private TextView hintText;

    /**
     * needsScaleReset is set by setScaleMode(false), and the next onScale call then restarts from
     * the stored scale. keyCount is the number of placed keys as counted by restoreSnapshot and
     * loadKeypad.
     */
    boolean touchInProgress;
    boolean needsScaleReset;
    boolean resetDone;
    int keyCount;

    /**
     * screenWidth also includes the navigation bar height (see readScreenMetrics). Layout sizes
     * use screenHeight - topOffset, so stored centres are relative to the area below the top band.
     */
    int screenWidth;
    int screenHeight;
    private final int modeNone = 0;
    private final int modeDrag = 1;
    private final int modeScale = 2;
    float prevScale;
    /**
     * The difference between the raw touch position and the view's x or y. dragX and dragY keep
     * it, and recompute it when the key's centre would leave the allowed area.
     */
    float dragOffsetX;
    float dragOffsetY;
    private final float minMoveX = 10F;
    private final float minMoveY = 10F;
    float baseScale;
    /**
     * A running product of the pinch factors, clamped per key kind in onScale.
     */
    float scaleFactor = 1.0F;

    /**
     * Set to true once loadKeypad or restoreSnapshot has finished building the views.
     */
    boolean layoutReady;
    /**
     * The live layout. loadKeypad and restoreSnapshot replace it with a new object, and every
     * snapshot is taken from it.
     */
    ScaledLayout currentLayout;

    /**
     * The fifteen static/dynamic pairs bound in bindViews give fifteen possible keys, so the add
     * button is disabled once all of them are placed.
     */
    private int maxKeyCount = 15;
    /**
     * The 48 dp top band in pixels (144 px at density 3). View y values include it, while stored
     * centres exclude it.
     */
    int topOffset;

    Handler handler = new Handler();
    /**
     * The top of undoStack is always the current state. The first entry is the baseline pushed by
     * onCreateView or loadKeypad, and undo never removes it because it requires at least two
     * entries. Undo fills redoStack, and pushEdit clears it.
     */
    private ArrayList<LayoutSnapshot> undoStack = new ArrayList<>();
    private ArrayList<LayoutSnapshot> redoStack = new ArrayList<>();
    /**
     * A single watcher instance, so showNameInput can remove it and add it again without stacking
     * duplicates.
     */
    private final NameTextWatcher nameWatcher = new NameTextWatcher(this);
    /**
     * Remembered so that setControlsEnabled(true) turns undo or redo back on only when it was
     * available before.
     */
    boolean undoAvailable;
    private boolean redoAvailable;

    /**
     * The key being acted on. onScale reads its id and stored scale; saveLayout resets its
     * background, clears it, and passes null to the host activity.
     */
    View selectedView;
    boolean multiTouch;
    boolean editMode;
    boolean dragging;
    // panelHidden: the template panel is hidden and the placed keys take touches
    boolean panelHidden, overlapping, ignoreTouch, tapPending;
    float downRawX, downRawY;
    int activePointerId;

    // Time of the last click on the remove button, used to ignore rapid repeats
    long lastClickTime = 0L;
    int what = 0;

    /**
     * Created in setListeners with ScaleListener. saveLayout and onDestroy hand it to the host
     * activity through setDataFromArranging.
     */
    ScaleGestureDetector scaleDetector;
    /**
     * Scales selectedView by the running pinch product, clamped to a range that depends on the key
     * kind.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // requireNonNull throws if the fragment is no longer attached to a context.
            Logger.logDebugMessage("virtual_keypad", "scale " + Objects.requireNonNull(getContext()).getResources().getResourceEntryName(selectedView.getId()));
            // Factors multiply across callbacks: starting at 1.0, pinch steps of 1.1 and 1.2 give
            // 1.32.
            scaleFactor *= scaleGestureDetector.getScaleFactor();

            // On the first callback after a pinch ended, the product is discarded and replaced by
            // the key's stored scale from currentLayout, or by 1.78 when the key is not in the
            // layout. That callback's own factor is therefore not applied.
            if (needsScaleReset) {
                KeypadButton button = currentLayout.findItem(currentLayout.getScaledItems(screenWidth, screenHeight), getResources().getResourceEntryName(selectedView.getId()));
                if (button != null)
                    scaleFactor = (float) button.getScale();
                else
                    scaleFactor = 1.78F;
                needsScaleReset = false;
            }

            // limit the scale factor
            if (selectedView != null) {
                // Ranges by id: the view bound as dynamicDpad gets 0.4 to 3, dynamicLeftJoystick
                // and dynamicRightJoystick get 0.8 to 3, and every other id gets 0.6 to 3. For
                // example, 3.5 becomes 3, and 0.5 on a joystick becomes 0.8.
                switch (selectedView.getId()) {
                    case 2131361875:
                        scaleFactor = Math.max(0.4F, Math.min(scaleFactor, 3F));
                        break;
                    case 2131361890:
                    case 2131361924:
                        scaleFactor = Math.max(0.8F, Math.min(scaleFactor, 3F));
                        break;
                    default:
                        scaleFactor = Math.max(0.6F, Math.min(scaleFactor, 3F));
                }
            }
            // false means no extra 1.1 boost. applyViewScale also counter-scales the label so it
            // keeps its size.
            applyViewScale(selectedView, scaleFactor, false);
            // Any pinch enables done, even for a layout loaded with done disabled.
            setDoneEnabled(true);
            return true;
        }
    }

    // Touch handling of the root view
    View.OnTouchListener areaTouchListener = new ArrangeAreaTouchListener(this);

    // Attached to the static key templates
    View.OnTouchListener templateTouchListener = new ArrangeTouchListener(this);

    // Attached to the dynamic keys
    View.OnTouchListener keyTouchListener = new DragTouchListener(this);

    public KeypadArrangeFragment() {
    }

    /**
     * The Bundle is empty, so getArguments() is non-null and onCreateView still binds everything.
     * "modify" then defaults to false and "index" to -1, which is create mode.
     */
    public static KeypadArrangeFragment newInstance() {
        Bundle args = new Bundle();
        KeypadArrangeFragment fragment = new KeypadArrangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topOffset = DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), 48.0F);
        // Unregistered in onDestroy. onMessageEvents is delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first, because bindViews looks every view up under rootView.
        rootView = inflater.inflate(2131558477, container, false);

        // All setup happens only inside this branch. Later methods such as onPause and onResume
        // use nameEditText, so they depend on it having run.
        if (getArguments() != null) {
            modifyMode = getArguments().getBoolean("modify", false);
            keypadIndex = getArguments().getInt("index", -1);

            readScreenMetrics();
            bindViews();
            // setListeners needs the views that bindViews found.
            setListeners();

            // Reads the saved layouts from "keypads.json".
            keypadRepository = new LayoutFileStore(getContext(), "keypads.json");
            keypadList = keypadRepository.getItems();
            // An empty layout sized to the area below the top band. In modify mode loadKeypad
            // replaces it.
            currentLayout = new ScaledLayout(screenWidth, screenHeight - topOffset);
            // Both paths leave exactly one baseline entry on undoStack. loadKeypad pushes its own,
            // and in create mode the empty layout is pushed here. clone gives the snapshot its own
            // list.
            if (modifyMode)
                loadKeypad(keypadIndex, screenWidth, screenHeight - topOffset, 1.0F);
            else
                undoStack.add(new LayoutSnapshot((LinkedList<KeypadButton>) currentLayout.getScaledItems(screenWidth, screenHeight - topOffset).clone(), false));
            // In create mode keyCount is 0, so remove starts disabled.
            updateRemoveButton();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedView = null;

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);

        // Hands the now-null selection and the detector back to the host. A
        // DetailedSettingsActivity host stops here; any other host is cast to OnStreamActivity.
        if (getActivity() instanceof DetailedSettingsActivity) {
            ((DetailedSettingsActivity) Objects.requireNonNull(getActivity())).setDataFromArranging(selectedView, scaleDetector);
            return;
        }
        ((OnStreamActivity) Objects.requireNonNull(getActivity())).setDataFromArranging(selectedView, scaleDetector);

        OnStreamActivity onStreamActivity = ((OnStreamActivity) Objects.requireNonNull(getActivity()));
        // Shows the stream surface and hides the blur again, undoing what loadKeypad and
        // restoreSnapshot did.
        showView(onStreamActivity.getSurfaceView());
        setGone(onStreamActivity.getImgBlur());
    }

    // Reacts to various messages and events inside the application
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvents(CodedValue value) {
        // Only codes 13 and 23 are handled; all other codes are ignored.
        switch (value.getCode()) {
            case 13:
                // Closes the name input if it is open, otherwise shows the cancel confirmation popup
                if (nameEditing)
                    hideNameInput();
                else
                    PopupAlertHandler.showPopupAlert(getContext(), new FragmentActionListener(this), PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.VK_CANCEL_CONTROL, null);
                break;

            case 23:
                Logger.logDebug("Hide keyboard");
                if (nameEditing)
                    DeviceUtils.hideKeyboard(getContext(), nameEditText);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause whether or not the name overlay is open.
        DeviceUtils.hideKeyboard(appContext, nameEditText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The 500 ms delay lets the view come back before the keyboard is toggled, which happens
        // only if the name overlay was open.
        nameEditText.postDelayed(() -> {
            if (nameEditing)
                DeviceUtils.toggleKeyboard(appContext);
        }, 500);
    }

    /* Utility methods for screen sizing and element setup */
    private void readScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size in pixels.
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        Resources resources = getResources();
        // getIdentifier returns 0 when the platform has no such dimension.
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        if (resId > 0) {
            int naviHeight = resources.getDimensionPixelSize(resId);
            Logger.logDebugMessage("virtual_keypad", "navi " + naviHeight);
        }

        screenHeight = dm.heightPixels;
        // Example: a 2280 px wide display with a 144 px navigation bar gives screenWidth 2424.
        screenWidth = dm.widthPixels + resources.getDimensionPixelSize(resId);

    }

    private void bindViews() {
        // Binds every template and copy, then gives each copy the same label or icon as its
        // template so the two look alike.
        previewView = rootView.findViewById(2131362083);

        panel = rootView.findViewById(2131362147);
        staticRightTrigger = rootView.findViewById(2131361943);
        dynamicRightTrigger = rootView.findViewById(2131361942);
        staticLeftTrigger = rootView.findViewById(2131361937);
        dynamicLeftTrigger = rootView.findViewById(2131361936);
        staticRightJoystick = rootView.findViewById(2131361928);
        dynamicRightJoystick = rootView.findViewById(2131361924);
        staticKeypadModify = rootView.findViewById(2131361926);
        dynamicKeypadModify = rootView.findViewById(2131361925);
        dynamicLeftJoystick = rootView.findViewById(2131361890);
        staticLeftJoystick = rootView.findViewById(2131361894);
        dynamicKeypadAdd = rootView.findViewById(2131361891);
        staticKeypadAdd = rootView.findViewById(2131361892);
        dynamicKeypadDelete = rootView.findViewById(2131361886);
        staticKeypadDelete = rootView.findViewById(2131361887);
        dynamicKeypadCopy = rootView.findViewById(2131361883);
        staticKeypadCopy = rootView.findViewById(2131361884);
        dynamicOptionF = rootView.findViewById(2131361920);
        staticOptionF = rootView.findViewById(2131361921);
        dynamicOptionE = rootView.findViewById(2131361917);
        staticOptionE = rootView.findViewById(2131361918);
        staticDpad = rootView.findViewById(2131361876);
        dynamicDpad = rootView.findViewById(2131361875);
        staticOptionA = rootView.findViewById(2131361844);
        dynamicOptionA = rootView.findViewById(2131361843);
        staticOptionB = rootView.findViewById(2131361852);
        dynamicOptionB = rootView.findViewById(2131361851);
        staticOptionC = rootView.findViewById(2131361951);
        dynamicOptionC = rootView.findViewById(2131361950);
        staticOptionD = rootView.findViewById(2131361954);
        dynamicOptionD = rootView.findViewById(2131361953);

        // labels and icons of the static key templates
        ((TextView) staticLeftJoystick.findViewById(2131362550)).setText(2131755259);
        ((TextView) staticRightJoystick.findViewById(2131362550)).setText(2131755269);

        showView(staticKeypadDelete.findViewById(2131362558));
        ((TextView) staticKeypadDelete.findViewById(2131362558)).setText(2131755256);
        showView(staticKeypadCopy.findViewById(2131362558));
        ((TextView) staticKeypadCopy.findViewById(2131362558)).setText(2131755255);
        showView(staticKeypadAdd.findViewById(2131362558));
        ((TextView) staticKeypadAdd.findViewById(2131362558)).setText(2131755257);
        showView(staticKeypadModify.findViewById(2131362558));
        ((TextView) staticKeypadModify.findViewById(2131362558)).setText(2131755267);
        showView(staticOptionF.findViewById(2131362558));
        ((TextView) staticOptionF.findViewById(2131362558)).setText(2131755266);
        showView(staticOptionE.findViewById(2131362558));
        ((TextView) staticOptionE.findViewById(2131362558)).setText(2131755265);

        // Triggers show an icon child with a drawable background instead of a text label. The left
        // trigger template icon is drawn at 0.45 alpha.
        showView(staticRightTrigger.findViewById(2131362106));
        staticRightTrigger.findViewById(2131362106).setBackgroundResource(2131623974);
        showView(staticLeftTrigger.findViewById(2131362106));
        staticLeftTrigger.findViewById(2131362106).setBackgroundResource(2131623973);
        staticLeftTrigger.findViewById(2131362106).setAlpha(0.45F);
        ((TextView) staticOptionC.findViewById(2131362555)).setText(2131755280);
        ((TextView) staticOptionD.findViewById(2131362555)).setText(2131755281);
        ((TextView) staticOptionA.findViewById(2131362555)).setText(2131755247);
        ((TextView) staticOptionB.findViewById(2131362555)).setText(2131755249);

        // labels and icons of the dynamic keys
        ((TextView) dynamicLeftJoystick.findViewById(2131362551)).setText(2131755259);
        ((TextView) dynamicRightJoystick.findViewById(2131362551)).setText(2131755269);

        ((TextView) dynamicKeypadAdd.findViewById(2131362559)).setText(2131755257);
        showView(dynamicKeypadAdd.findViewById(2131362559));
        ((TextView) dynamicKeypadModify.findViewById(2131362559)).setText(2131755267);
        showView(dynamicKeypadModify.findViewById(2131362559));
        showView(dynamicKeypadDelete.findViewById(2131362559));
        ((TextView) dynamicKeypadDelete.findViewById(2131362559)).setText(2131755256);
        showView(dynamicKeypadCopy.findViewById(2131362559));
        ((TextView) dynamicKeypadCopy.findViewById(2131362559)).setText(2131755255);
        showView(dynamicOptionF.findViewById(2131362559));
        ((TextView) dynamicOptionF.findViewById(2131362559)).setText(2131755266);
        showView(dynamicOptionE.findViewById(2131362559));
        ((TextView) dynamicOptionE.findViewById(2131362559)).setText(2131755265);

        showView(dynamicRightTrigger.findViewById(2131362107));
        dynamicRightTrigger.findViewById(2131362107).setBackgroundResource(2131623974);
        showView(dynamicLeftTrigger.findViewById(2131362107));
        dynamicLeftTrigger.findViewById(2131362107).setBackgroundResource(2131230880);
        ((TextView) dynamicOptionC.findViewById(2131362557)).setText(2131755280);
        ((TextView) dynamicOptionD.findViewById(2131362557)).setText(2131755281);
        ((TextView) dynamicOptionA.findViewById(2131362557)).setText(2131755247);
        ((TextView) dynamicOptionB.findViewById(2131362557)).setText(2131755249);

        placeholderView = rootView.findViewById(2131362154);
        addButton = rootView.findViewById(2131361867);
        doneButton = rootView.findViewById(2131361899);
        // Text comes through LanguageManager rather than getString.
        doneButton.setText(LanguageManager.getLocalizedString(getContext(), 2131755065));
        targetArea = rootView.findViewById(2131361871);
        cancelButton = rootView.findViewById(2131361858);
        removeButton = rootView.findViewById(2131361935);
        backButton = rootView.findViewById(2131361878);
        undoButton = rootView.findViewById(2131361947);
        redoButton = rootView.findViewById(2131361931);

        addButton.setText("+ " + LanguageManager.getLocalizedString(getContext(), 2131755040));

        addButton.setFocusable(false);
        doneButton.setFocusable(false);
        removeButton.setFocusable(false);
        cancelButton.setFocusable(false);
        undoButton.setFocusable(false);
        redoButton.setFocusable(false);

        // Undo and redo start disabled because only the baseline snapshot exists. An alpha of 0.3
        // is used throughout as the disabled look.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3F);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3F);

        nameInputLayout = rootView.findViewById(2131362286);
        nameEditText = rootView.findViewById(2131362024);
        cancelLayout = rootView.findViewById(2131361859);
        confirmLayout = rootView.findViewById(2131361911);
        confirmText = rootView.findViewById(2131362522);

        hintText = rootView.findViewById(2131362503);
        confirmText.setText(LanguageManager.getLocalizedString(getContext(), 2131755105));
        hintText.setText(LanguageManager.getLocalizedString(getContext(), 2131755023));

        // The confirm text starts in the same colour that enableConfirm sets.
        confirmText.setTextColor(getContext().getColor(2131099871));
    }

    // Sets the click and touch listeners of the buttons and keys
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        backButton.setOnClickListener(new PanelHideListener(this));
        addButton.setOnClickListener(new PanelShowListener(this));
        doneButton.setOnClickListener(new ResetAnimationListener(this));
        cancelButton.setOnClickListener(new ControlCancelListener(this));

        // This button opens the name overlay. Clicks within 500 ms of the last accepted click are
        // dropped: for clicks at 1000, 1300 and 1600 ms, the 1300 click is ignored and
        // lastClickTime stays 1000, so the 1600 click is accepted.
        removeButton.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 500) {
                // Don't allow click too quickly
                Logger.logDebug("Don't allow click too quickly");
                return;
            }
            lastClickTime = clickTime;

            showNameInput();
        });

        // Undo needs at least two entries because the top is the current state. The current layout
        // goes to redo with its fullscreen flag, the entry below the top is rebuilt, and then the
        // top is dropped. With size 3, undo stays enabled afterwards; with size 2, only the
        // baseline remains and undo is disabled.
        undoButton.setOnClickListener((View v) -> {
            int size = undoStack.size();
            if (size > 1) {
                pushRedo(undoStack.get(size - 1).isFullscreen());
                restoreSnapshot(undoStack.get(size - 2));
                undoStack.remove(size - 1);
                if (size == 2) {
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3F);
                    undoAvailable = false;
                }
            }
        });

        // Redo rebuilds the newest redo entry, then pushUndo snapshots the rebuilt layout. It does
        // not clear the redo stack the way pushEdit does. When the last entry is used, redo is
        // disabled.
        redoButton.setOnClickListener((View v) -> {
            int size = redoStack.size();
            if (size > 0) {
                restoreSnapshot(redoStack.get(size - 1));
                pushUndo(redoStack.get(size - 1).isFullscreen());
                redoStack.remove(size - 1);
                if (size == 1) {
                    redoButton.setEnabled(false);
                    redoButton.setAlpha(0.3F);
                    redoAvailable = false;
                }
            }
        });

        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the keys underneath.
        nameInputLayout.setOnClickListener((View v) -> {
        });

        // The root view gets areaTouchListener. The detector is created here with ScaleListener.
        rootView.setOnTouchListener(areaTouchListener);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        // Templates get templateTouchListener and copies get keyTouchListener. Adding a key means
        // adding lines here as well as in bindViews, resetLayouts, and the id switches below.
        staticRightTrigger.setOnTouchListener(templateTouchListener);
        dynamicRightTrigger.setOnTouchListener(keyTouchListener);
        staticLeftTrigger.setOnTouchListener(templateTouchListener);
        dynamicLeftTrigger.setOnTouchListener(keyTouchListener);
        staticLeftJoystick.setOnTouchListener(templateTouchListener);
        dynamicLeftJoystick.setOnTouchListener(keyTouchListener);
        staticKeypadAdd.setOnTouchListener(templateTouchListener);
        dynamicKeypadAdd.setOnTouchListener(keyTouchListener);
        staticKeypadDelete.setOnTouchListener(templateTouchListener);
        dynamicKeypadDelete.setOnTouchListener(keyTouchListener);
        staticKeypadCopy.setOnTouchListener(templateTouchListener);
        dynamicKeypadCopy.setOnTouchListener(keyTouchListener);
        staticRightJoystick.setOnTouchListener(templateTouchListener);
        dynamicRightJoystick.setOnTouchListener(keyTouchListener);
        staticKeypadModify.setOnTouchListener(templateTouchListener);
        dynamicKeypadModify.setOnTouchListener(keyTouchListener);
        staticOptionF.setOnTouchListener(templateTouchListener);
        dynamicOptionF.setOnTouchListener(keyTouchListener);
        staticOptionE.setOnTouchListener(templateTouchListener);
        dynamicOptionE.setOnTouchListener(keyTouchListener);
        staticDpad.setOnTouchListener(templateTouchListener);
        dynamicDpad.setOnTouchListener(keyTouchListener);
        staticOptionA.setOnTouchListener(templateTouchListener);
        dynamicOptionA.setOnTouchListener(keyTouchListener);
        staticOptionB.setOnTouchListener(templateTouchListener);
        dynamicOptionB.setOnTouchListener(keyTouchListener);
        staticOptionC.setOnTouchListener(templateTouchListener);
        dynamicOptionC.setOnTouchListener(keyTouchListener);
        staticOptionD.setOnTouchListener(templateTouchListener);
        dynamicOptionD.setOnTouchListener(keyTouchListener);
    }

    /**
     * Opens the name overlay once. Later calls return early until hideNameInput clears
     * nameEditing.
     */
    private void showNameInput() {
        if (nameEditing) {
            return;
        }

        nameEditing = true;
        showView(nameInputLayout);
        // The default name is always computed and selected. In modify mode the saved keypad's name
        // then overwrites the text.
        nameEditText.setText(nextKeypadName());
        nameEditText.selectAll();
        if (modifyMode)
            nameEditText.setText(keypadList.get(keypadIndex).getName());
        DeviceUtils.toggleKeyboard(getContext());
        nameEditText.requestFocus();
        // Runs on an IME editor action. It returns false, so the action is not consumed.
        nameEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // The hint serves as the fallback name when the field is empty.
            if (confirmName(nameEditText.getText().toString(), nameEditText.getHint().toString()))
                hideNameInput();
            return false;
        });

        // Removing before adding keeps at most one registration of the watcher.
        nameEditText.removeTextChangedListener(nameWatcher);
        nameEditText.addTextChangedListener(nameWatcher);
        cancelLayout.setOnClickListener((View v) -> hideNameInput());
        confirmLayout.setOnClickListener((View v) -> {
            if (confirmName(nameEditText.getText().toString(), nameEditText.getHint().toString()))
                hideNameInput();
        });
    }

    /**
     * Builds the prefix string, a space and a number, choosing the smallest index up to
     * keypadList.size() that no saved name uses. Double.parseDouble ignores the leading space, so
     * a saved name of prefix + " 3" marks index 3, and "2.5" marks 2. Names with other text after
     * the prefix fall into the catch and are skipped. The list's names can take at most size
     * indices, so one is always free.
     */
    private String nextKeypadName() {
        // Indices 0 to 999 can be marked as taken.
        boolean nameTaken[] = new boolean[1000];
        for (ScaledLayout layout : keypadList) {
            if (layout.getName().startsWith(getString(2131755034)))
                try {
                    double number = Double.parseDouble(layout.getName().substring(getString(2131755034).length()));
                    // Only numbers from 0 to below 1000 fit the array; others are ignored.
                    if (number >= 0.0D && number < 1000.0D)
                        nameTaken[(int) number] = true;
                } catch (NumberFormatException | NullPointerException ignored) {
                }
        }

        // Example: with saved names prefix+" 0", prefix+" 1" and one unrelated name, the size is
        // 3, so indices 0 and 1 are taken and the loop returns prefix+" 2".
        for (int i = 0; i <= keypadList.size(); i++) {
            if (!nameTaken[i])
                return getString(2131755034) + " " + i;
        }
        return null;
    }

    /**
     * Non-empty text is cut with truncateUtf8 to 200 and trimmed, so "  Pad  " becomes "Pad".
     * Empty text uses defaultName. The result then goes to saveLayout.
     */
    private boolean confirmName(String name, String defaultName) {
        if (saveLayout(
                (!TextUtils.isEmpty(name) ? DeviceUtils.truncateUtf8(name, 200) : defaultName).trim()
        )) {
            // Posts code 12 with the layout's position in keypadList. indexOf gives -1 when the
            // list holds no element equal to currentLayout.
            EventBus.getDefault().post(new CodedValue<>(12, keypadList.indexOf(currentLayout)));
            Objects.requireNonNull(getFragmentManager()).popBackStack();
            return true;
        } else {
            // On failure a toast is shown and false is returned, so the callers leave the overlay
            // open.
            DeviceUtils.showToast(getContext(), 2131755073);
            return false;
        }
    }

    /**
     * Clears the flag, hides the keyboard, and makes the overlay invisible rather than gone.
     */
    private void hideNameInput() {
        nameEditing = false;
        DeviceUtils.hideKeyboard(getContext(), nameEditText);
        makeInvisible(nameInputLayout);
    }

    /* Utility methods for Key Handling */
    // A new edit drops the steps that redo could bring back, then is pushed like any undo step.
    void pushEdit() {
        redoStack.clear();
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3F);
        redoAvailable = false;
        pushUndo(false);
    }

    /**
     * Snapshots currentLayout at the height below the top band and enables undo. Callers are
     * undo/redo flows and pushEdit.
     */
    void pushUndo(boolean fullscreen) {
        undoStack.add(new LayoutSnapshot((LinkedList<KeypadButton>) currentLayout.getScaledItems(screenWidth, screenHeight - topOffset).clone(), fullscreen));
        undoButton.setEnabled(true);
        undoButton.setAlpha(1F);
        undoAvailable = true;
    }

    /**
     * The mirror of pushUndo for the redo stack. Only the undo click listener calls it.
     */
    private void pushRedo(boolean fullscreen) {
        redoStack.add(new LayoutSnapshot((LinkedList<KeypadButton>) currentLayout.getScaledItems(screenWidth, screenHeight - topOffset).clone(), fullscreen));
        redoButton.setEnabled(true);
        redoButton.setAlpha(1F);
        redoAvailable = true;
    }

    // Rebuilds the placed keys from an undo or redo snapshot
    private void restoreSnapshot(LayoutSnapshot layout) {
        // Hides every copy, restores every template, and sets keyCount to 0 before the snapshot is
        // rebuilt.
        resetLayouts();

        // A fresh layout object. The saved keypad's name is kept only when editing an existing
        // keypad.
        currentLayout = new ScaledLayout(screenWidth, screenHeight - topOffset);
        if (keypadIndex != -1) {
            currentLayout.setName(keypadList.get(keypadIndex).getName());
        }

        for (KeypadButton button : layout.getItems()) {
            ++keyCount;
            // Resolves the stored entry name back to a view id in this app's package.
            View view = rootView.findViewById(getResources().getIdentifier(button.getEntryName(), "id", Objects.requireNonNull(getActivity()).getPackageName()));
            view.setVisibility(View.VISIBLE);
            // Stored values are centres, so x = centerX - width/2. For example, centerX 500 with
            // width 60 dp at density 2 (120 px) gives x = 440. y also adds topOffset: centerY 300,
            // height 120 px and topOffset 96 give 336.
            view.setX((float) button.getCenterX() - DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), (float) button.getWidthDp()) / 2F);
            view.setY((float) button.getCenterY() - DeviceUtils.dpToPx(getContext(), (float) button.getHeightDp()) / 2F + topOffset);
            // The stored scale is applied unchanged here, unlike loadKeypad, which divides it by
            // dynamicLayoutScale.
            applyViewScale(view, (float) button.getScale(), false);
            // Brought to the front so placed keys draw above the panel. Background state 1 marks a
            // placed key.
            view.bringToFront();
            setKeyBackground(view, 1);
            // The template is dimmed and disabled so the same key cannot be placed twice.
            Objects.requireNonNull(findStaticLayout(view)).setAlpha(0.3F);
            Objects.requireNonNull(findStaticLayout(view)).setEnabled(false);

            // Copies each button's values into the fresh layout so it matches the snapshot.
            currentLayout.putItem(
                    currentLayout.getItems(),
                    button.getEntryName(),
                    button.getCenterX(),
                    button.getCenterY(),
                    button.getScale(),
                    button.getWidthDp(),
                    button.getHeightDp()
            );
        }
        // Add and remove follow keyCount, and done follows the snapshot's fullscreen flag.
        updateAddButton();
        updateRemoveButton();
        setDoneEnabled(!layout.isFullscreen());
        layoutReady = true;
        // A DetailedSettingsActivity host skips the blur and surface changes.
        if (getActivity() instanceof DetailedSettingsActivity) return;

        OnStreamActivity onStreamActivity = (OnStreamActivity) Objects.requireNonNull(getActivity());
        onStreamActivity.getImgBlur().setVisibility(View.VISIBLE);
        onStreamActivity.getSurfaceView().setVisibility(View.GONE);
    }

    private boolean saveLayout(String name) {
        // Deselects first so the selection background is reset and the host receives null as the
        // selection before saving.
        if (selectedView != null) {
            setKeyBackground(selectedView, 1);
            selectedView = null;
            if (getActivity() instanceof OnStreamActivity) {
                ((OnStreamActivity) Objects.requireNonNull(getActivity())).setDataFromArranging(selectedView, scaleDetector);
            } else if (getActivity() instanceof DetailedSettingsActivity) {
                ((DetailedSettingsActivity) Objects.requireNonNull(getActivity())).setDataFromArranging(selectedView, scaleDetector);
            }
        }
        currentLayout.setName(name);
        // The store gets the modify flag and index along with the layout. The file is written only
        // when putItem returns true.
        if (keypadRepository.putItem(currentLayout, modifyMode, keypadIndex)) {
            keypadRepository.save();
            return true;
        }
        return false;
    }

    /**
     * Converts the pixel dimension to dp. The -1 returned for ids outside the switch passes
     * through unchanged, for example 120 px at density 2 gives 60 dp.
     */
    final float getWidthDp(View view) {
        float width = getWidthResource(view);
        return width >= 0.0F ? DeviceUtils.pxToDp(getContext(), width) : width;
    }

    /**
     * Only the dynamic copies' ids are listed, so a template view gets -1. Options A to D, the
     * D-pad and the joysticks each use one dimension for both width and height.
     */
    private float getWidthResource(View view) {
        switch (view.getId()) {
            case 2131361843:
            case 2131361851:
            case 2131361950:
            case 2131361953:
                return getResources().getDimension(2131165467);
            case 2131361875:
                return getResources().getDimension(2131165409);
            case 2131361883:
            case 2131361886:
            case 2131361891:
            case 2131361917:
            case 2131361920:
            case 2131361925:
            case 2131361936:
            case 2131361942:
                return getResources().getDimension(2131165477);
            case 2131361890:
            case 2131361924:
                return getResources().getDimension(2131165454);
            default:
                return -1F;
        }
    }

    final float getHeightDp(View view) {
        float height = getHeightResource(view);
        return height >= 0.0F ? DeviceUtils.pxToDp(getContext(), height) : height;
    }

    /**
     * Matches getWidthResource except for the eight small keys, which read a separate height
     * dimension.
     */
    private float getHeightResource(View view) {
        switch (view.getId()) {
            case 2131361843:
            case 2131361851:
            case 2131361950:
            case 2131361953:
                return getResources().getDimension(2131165467);
            case 2131361875:
                return getResources().getDimension(2131165409);
            case 2131361883:
            case 2131361886:
            case 2131361891:
            case 2131361917:
            case 2131361920:
            case 2131361925:
            case 2131361936:
            case 2131361942:
                return getResources().getDimension(2131165479);
            case 2131361890:
            case 2131361924:
                return getResources().getDimension(2131165454);
            default:
                return -1F;
        }
    }

    /**
     * For each pair, the view given keyTouchListener is hidden with background state 0, and its
     * partner with templateTouchListener gets full alpha and is enabled.
     */
    private void resetLayouts() {
        // Each copy gets background state 0 and GONE, and each template gets full alpha and is
        // enabled. keyCount starts again from 0.
        keyCount = 0;
        setKeyBackground(dynamicRightTrigger, 0);
        dynamicRightTrigger.setVisibility(View.GONE);
        staticRightTrigger.setAlpha(1.0F);
        staticRightTrigger.setEnabled(true);
        setKeyBackground(dynamicLeftTrigger, 0);
        dynamicLeftTrigger.setVisibility(View.GONE);
        staticLeftTrigger.setAlpha(1.0F);
        staticLeftTrigger.setEnabled(true);
        setKeyBackground(dynamicRightJoystick, 0);
        dynamicRightJoystick.setVisibility(View.GONE);
        staticRightJoystick.setAlpha(1.0F);
        staticRightJoystick.setEnabled(true);
        setKeyBackground(dynamicLeftJoystick, 0);
        dynamicLeftJoystick.setVisibility(View.GONE);
        staticLeftJoystick.setAlpha(1.0F);
        staticLeftJoystick.setEnabled(true);
        setKeyBackground(dynamicKeypadModify, 0);
        dynamicKeypadModify.setVisibility(View.GONE);
        staticKeypadModify.setAlpha(1.0F);
        staticKeypadModify.setEnabled(true);
        setKeyBackground(dynamicKeypadAdd, 0);
        dynamicKeypadAdd.setVisibility(View.GONE);
        staticKeypadAdd.setAlpha(1.0F);
        staticKeypadAdd.setEnabled(true);
        setKeyBackground(dynamicKeypadDelete, 0);
        dynamicKeypadDelete.setVisibility(View.GONE);
        staticKeypadDelete.setAlpha(1.0F);
        staticKeypadDelete.setEnabled(true);
        setKeyBackground(dynamicKeypadCopy, 0);
        dynamicKeypadCopy.setVisibility(View.GONE);
        staticKeypadCopy.setAlpha(1.0F);
        staticKeypadCopy.setEnabled(true);
        setKeyBackground(dynamicOptionF, 0);
        dynamicOptionF.setVisibility(View.GONE);
        staticOptionF.setAlpha(1.0F);
        staticOptionF.setEnabled(true);
        setKeyBackground(dynamicOptionE, 0);
        dynamicOptionE.setVisibility(View.GONE);
        staticOptionE.setAlpha(1.0F);
        staticOptionE.setEnabled(true);
        setKeyBackground(dynamicDpad, 0);
        dynamicDpad.setVisibility(View.GONE);
        staticDpad.setAlpha(1.0F);
        staticDpad.setEnabled(true);
        setKeyBackground(dynamicOptionA, 0);
        dynamicOptionA.setVisibility(View.GONE);
        staticOptionA.setAlpha(1.0F);
        staticOptionA.setEnabled(true);
        setKeyBackground(dynamicOptionB, 0);
        dynamicOptionB.setVisibility(View.GONE);
        staticOptionB.setAlpha(1.0F);
        staticOptionB.setEnabled(true);
        setKeyBackground(dynamicOptionC, 0);
        dynamicOptionC.setVisibility(View.GONE);
        staticOptionC.setAlpha(1.0F);
        staticOptionC.setEnabled(true);
        setKeyBackground(dynamicOptionD, 0);
        dynamicOptionD.setVisibility(View.GONE);
        staticOptionD.setAlpha(1.0F);
        staticOptionD.setEnabled(true);
    }

    /**
     * Re-reads the file so keypadList matches disk, then builds views from the saved layout scaled
     * to the given size. The keypadIndex parameter hides the field and must be a valid position,
     * because get(-1) would throw; onCreateView calls this only in modify mode.
     */
    void loadKeypad(int keypadIndex, int displayWidth, int displayHeight, float dynamicLayoutScale) {
        resetLayouts();

        keypadRepository = new LayoutFileStore(getContext(), "keypads.json");
        keypadList = keypadRepository.getItems();
        ScaledLayout staticLayout = keypadList.get(keypadIndex);
        currentLayout = new ScaledLayout(displayWidth, displayHeight);
        currentLayout.setName(staticLayout.getName());

        for (KeypadButton keypad : staticLayout.getScaledItems(displayWidth, displayHeight)) {
            ++keyCount;

            View view = rootView.findViewById(getResources().getIdentifier(keypad.getEntryName(), "id", Objects.requireNonNull(getActivity()).getPackageName()));
            view.setVisibility(View.VISIBLE);
            view.setX((float) keypad.getCenterX() - DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), (float) keypad.getWidthDp()) / 2.0F);
            view.setY((float) keypad.getCenterY() - DeviceUtils.dpToPx(getContext(), (float) keypad.getHeightDp()) / 2.0F + topOffset);
            // The view scale is divided by dynamicLayoutScale, while the stored item keeps the
            // undivided scale. A saved 1.78 shows as 1.78 with 1.0 and as 0.89 with 2.0.
            applyViewScale(view, (float) keypad.getScale() / dynamicLayoutScale, false);
            view.bringToFront();
            setKeyBackground(view, 1);
            Objects.requireNonNull(findStaticLayout(view)).setAlpha(0.3F);
            Objects.requireNonNull(findStaticLayout(view)).setEnabled(false);

            currentLayout.putItem(
                    currentLayout.getItems(),
                    keypad.getEntryName(),
                    keypad.getCenterX(),
                    keypad.getCenterY(),
                    keypad.getScale(),
                    keypad.getWidthDp(),
                    keypad.getHeightDp()
            );
        }

        // This becomes the baseline undo entry for an edited keypad. A keypad whose name equals
        // the resource name of 2131755010 is flagged fullscreen, and done stays disabled for it.
        undoStack.add(new LayoutSnapshot((LinkedList<KeypadButton>) currentLayout.getScaledItems(displayWidth, displayHeight).clone(), DeviceUtils.getResourceName(2131755010, getContext()).equals(staticLayout.getName())));
        updateAddButton();
        updateRemoveButton();
        // Done is disabled for the keypad whose name matches that resource, using the same test as
        // the baseline's fullscreen flag.
        setDoneEnabled(!DeviceUtils.getResourceName(2131755010, getContext()).equals(staticLayout.getName()));
        layoutReady = true;
        if (getActivity() instanceof DetailedSettingsActivity) return;

        OnStreamActivity onStreamActivity = (OnStreamActivity) Objects.requireNonNull(getActivity());
        onStreamActivity.getImgBlur().setVisibility(View.VISIBLE);
        onStreamActivity.getSurfaceView().setVisibility(View.GONE);
    }

    /**
     * Always resets the background to state 0. With removal true, it only dims and disables the
     * template, and the key stays in the layout. Otherwise it removes the key from currentLayout,
     * records the edit, re-enables the template, resets the scale to 1.78 and hides the view. The
     * removal happens before pushEdit so the snapshot no longer holds the key.
     */
    void setKeyActive(View v, boolean removal) {
        setKeyBackground(v, 0);

        RelativeLayout staticLayout = findStaticLayout(v);
        if (removal) {
            if (staticLayout != null) {
                Objects.requireNonNull(findStaticLayout(v)).setEnabled(false);
                Objects.requireNonNull(findStaticLayout(v)).setAlpha(0.3F);
            }
            return;
        }

        currentLayout.removeItem(currentLayout.getItems(), getResources().getResourceEntryName(v.getId()));

        pushEdit();
        if (staticLayout != null) {
            Objects.requireNonNull(findStaticLayout(v)).setEnabled(true);
            Objects.requireNonNull(findStaticLayout(v)).setAlpha(1.0F);
        }

        applyViewScale(v, 1.78F, false);
        makeInvisible(v);
    }

    /**
     * Maps states 0, 1 and 2 to a drawable for each key group. Any other state, and any id outside
     * the switch, leaves the view untouched.
     */
    void setKeyBackground(View v, int state) {
        int resId;
        switch (v.getId()) {
            case 2131361843:
            case 2131361851:
            case 2131361950:
            case 2131361953:
                switch (state) {
                    case 0:
                        resId = 2131230816;
                        break;
                    case 1:
                        resId = 2131230818;
                        break;
                    case 2:
                        resId = 2131230815;
                        break;
                    default:
                        return;
                }
                v.setBackgroundResource(resId);
                return;
            // The D-pad view gets the frame drawable, and its first four children all get a second
            // drawable chosen by the same state, so it needs at least four children.
            case 2131361875:
                switch (state) {
                    case 0:
                        v.setBackgroundResource(2131230816);
                        resId = 2131230820;
                        break;
                    case 1:
                        v.setBackgroundResource(2131230818);
                        resId = 2131230822;
                        break;
                    case 2:
                        v.setBackgroundResource(2131230815);
                        resId = 2131230819;
                        break;
                    default:
                        return;
                }
                ((ViewGroup) v).getChildAt(0).setBackgroundResource(resId);
                ((ViewGroup) v).getChildAt(1).setBackgroundResource(resId);
                ((ViewGroup) v).getChildAt(2).setBackgroundResource(resId);
                ((ViewGroup) v).getChildAt(3).setBackgroundResource(resId);
                return;
            case 2131361883:
            case 2131361886:
            case 2131361891:
            case 2131361917:
            case 2131361920:
            case 2131361925:
            case 2131361936:
            case 2131361942:
                switch (state) {
                    case 0:
                        resId = 2131230828;
                        break;
                    case 1:
                        resId = 2131230830;
                        break;
                    case 2:
                        resId = 2131230827;
                        break;
                    default:
                        return;
                }
                v.setBackgroundResource(resId);
                return;
            case 2131361890:
            case 2131361924:
                switch (state) {
                    case 0:
                        resId = 2131230824;
                        break;
                    case 1:
                        resId = 2131230826;
                        break;
                    case 2:
                        resId = 2131230823;
                        break;
                    default:
                        return;
                }
                v.setBackgroundResource(resId);
                return;
            default:
                return;
        }
    }

    // Finds the dynamic key that belongs to a static key template
    final RelativeLayout findDynamicLayout(View v) {
        // Every "static" in the entry name becomes "dynamic". An empty entry name gives null.
        String entryName = DeviceUtils.getEntryName(v.getId(), Objects.requireNonNull(getContext()));

        if (!TextUtils.isEmpty(entryName)) {
            entryName = entryName.replace("static", "dynamic");
            return rootView.findViewById(DeviceUtils.getIdResId(entryName, getContext()));
        }
        return null;
    }

    private RelativeLayout findStaticLayout(View v) {
        String entryName = DeviceUtils.getEntryName(v.getId(), Objects.requireNonNull(getContext()));

        if (!TextUtils.isEmpty(entryName)) {
            // The reverse swap of findDynamicLayout, from "dynamic" to "static".
            entryName = entryName.replace("dynamic", "static");
            return rootView.findViewById(DeviceUtils.getIdResId(entryName, getContext()));
        }
        return null;
    }

    /**
     * Returns rawX + dragOffsetX. When the unscaled centre would leave 0 to screenWidth, the
     * offset is reset so the key stays put. Example: width 100, screenWidth 2000, x 1940, offset
     * -20 and rawX 2000 put the centre at 2030, so the offset becomes -60 and the result stays
     * 1940.
     */
    float dragX(View v, MotionEvent event) {
        if ((event.getRawX() + dragOffsetX + v.getWidth() / 2.0F < 0.0F)
                || (event.getRawX() + dragOffsetX + v.getWidth() / 2.0F > screenWidth)
        )
            dragOffsetX = v.getX() - event.getRawX();
        return event.getRawX() + dragOffsetX;
    }

    /**
     * The same rule vertically. The centre must stay between topOffset and screenHeight.
     */
    final float dragY(View v, MotionEvent event) {
        if ((event.getRawY() + dragOffsetY + v.getHeight() / 2.0F < topOffset)
                || (event.getRawY() + dragOffsetY + v.getHeight() / 2.0F > screenHeight)
        )
            dragOffsetY = v.getY() - event.getRawY();
        return event.getRawY() + dragOffsetY;
    }

    // Checks if the dragged thing overlaps with target area
    final boolean isOverlappingRegion(View v, MotionEvent event) {
        // Scaling about the centre grows each side by (scale-1)*size/2. Horizontally, the left
        // edge is inside the target, the right edge is inside, or the key spans it; vertically, it
        // spans, the top is inside, or the bottom is inside. Both axes must match. Example: x 200,
        // width 100, scale 1.5 gives edges 175 and 325, and 325 lies inside a target from 300 to
        // 400.
        return ((v.getX() - (v.getScaleX() - 1.0F) * v.getWidth() / 2.0F > targetArea.getLeft()
                && v.getX() - (v.getScaleX() - 1.0F) * v.getWidth() / 2.0F < targetArea.getRight())
                || (v.getX() + v.getWidth() + (v.getScaleX() - 1.0F) * v.getWidth() / 2.0F > targetArea.getLeft()
                && v.getX() + v.getWidth() + (v.getScaleX() - 1.0F) * v.getWidth() / 2.0F < targetArea.getRight())
                || (v.getX() - (v.getScaleX() - 1.0F) * v.getWidth() / 2.0F < targetArea.getLeft()
                && v.getX() + v.getWidth() + (v.getScaleX() - 1.0F) * v.getWidth() / 2.0F > targetArea.getRight()))
                && ((v.getY() - (v.getScaleY() - 1.0F) * v.getHeight() / 2.0F < targetArea.getTop()
                && v.getY() + v.getHeight() + (v.getScaleY() - 1.0F) * v.getHeight() / 2.0F > targetArea.getBottom())
                || (v.getY() - (v.getScaleY() - 1.0F) * v.getHeight() / 2.0F < targetArea.getBottom()
                && v.getY() - (v.getScaleY() - 1.0F) * v.getHeight() / 2.0F > targetArea.getTop())
                || (v.getY() + v.getHeight() + (v.getScaleY() - 1.0F) * v.getHeight() / 2.0F > targetArea.getTop()
                && v.getY() + v.getHeight() + (v.getScaleY() - 1.0F) * v.getHeight() / 2.0F < targetArea.getBottom()));

    }

    /* Utility methods for UI visibility */
    // Disables the add button once the maximum number of keys is placed
    final void updateAddButton() {
        // Compares for equality with maxKeyCount. Any other count enables add.
        if (keyCount == maxKeyCount) {
            addButton.setEnabled(false);
            addButton.setAlpha(0.3F);
        } else {
            addButton.setEnabled(true);
            addButton.setAlpha(1.0F);
        }
    }

    // Enables the remove button only while keys are placed
    final void updateRemoveButton() {
        // Remove is enabled whenever at least one key is placed.
        if (keyCount == 0) {
            removeButton.setEnabled(false);
            removeButton.setAlpha(0.3F);
        } else {
            removeButton.setEnabled(true);
            removeButton.setAlpha(1.0F);
        }
    }

    // Enables or disables the done button
    void setDoneEnabled(boolean enable) {
        if (enable) {
            doneButton.setAlpha(1.0F);
            doneButton.setEnabled(true);
        } else {
            doneButton.setAlpha(0.3F);
            doneButton.setEnabled(false);
        }
    }

    // Enables or disables the editing controls
    final void setControlsEnabled(boolean enabled) {
        // Disabling dims and disables all six buttons. Enabling restores undo and redo only if
        // their flags are set, and otherwise leaves them as they are.
        if (enabled) {
            addButton.setAlpha(1.0F);
            doneButton.setAlpha(1.0F);
            cancelButton.setAlpha(1.0F);
            removeButton.setAlpha(1.0F);
            if (undoAvailable) {
                undoButton.setAlpha(1.0F);
                undoButton.setEnabled(undoAvailable);
            }
            if (redoAvailable) {
                redoButton.setAlpha(1.0F);
                redoButton.setEnabled(redoAvailable);
            }
        } else {
            addButton.setAlpha(0.3F);
            doneButton.setAlpha(0.3F);
            cancelButton.setAlpha(0.3F);
            removeButton.setAlpha(0.3F);
            undoButton.setAlpha(0.3F);
            redoButton.setAlpha(0.3F);
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        }
        addButton.setEnabled(enabled);
        doneButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
    }

    // Once a pinch ends, the next one starts again from the selected key's stored scale
    final void setScaleMode(boolean scaling) {
        needsScaleReset = !scaling;
    }

    /**
     * scaleIn multiplies the factor by 1.1, for example 1.78 becomes 1.958. The first child gets
     * 1/scale, so scale 2.0 gives it 0.5 and its label keeps its size.
     */
    void applyViewScale(View view, float scaleFactor, boolean scaleIn) {
        if (scaleIn)
            scaleFactor *= 1.1F;

        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        // The D-pad is the one exception: the first child inside each of its children is
        // counter-scaled instead.
        if (view.getId() != 2131361875) {
            ((ViewGroup) view).getChildAt(0).setScaleX(1.0F / scaleFactor);
            ((ViewGroup) view).getChildAt(0).setScaleY(1.0F / scaleFactor);
        } else for (int i = 0, size = ((ViewGroup) view).getChildCount(); i < size; ++i) {
            ((ViewGroup) ((ViewGroup) view).getChildAt(i)).getChildAt(0).setScaleX(1.0F / scaleFactor);
            ((ViewGroup) ((ViewGroup) view).getChildAt(i)).getChildAt(0).setScaleY(1.0F / scaleFactor);
        }
    }

    // enables OK button for naming keypads
    final int enableConfirm() {
        // Makes the overlay's confirm control clickable and gives it the enabled colour.
        confirmLayout.setEnabled(true);
        confirmLayout.setClickable(true);
        confirmText.setTextColor(getContext().getColor(2131099871));
        return 1;
    }

    // disables OK button for naming keypads
    final int disableConfirm() {
        // Makes the confirm control unclickable and greys its text.
        confirmLayout.setEnabled(false);
        confirmLayout.setClickable(false);
        confirmText.setTextColor(getContext().getColor(2131099686));
        return 0;
    }

}
