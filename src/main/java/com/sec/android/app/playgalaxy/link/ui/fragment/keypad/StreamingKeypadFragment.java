/*
 * Shows the selected keypad as a touch overlay while streaming and forwards its input to the
 * native core. onCreateView loads the keypad at the given index from keypads.json, binds and
 * labels the keys, installs the touch and joystick listeners, sends the controller id list,
 * registers a LayoutAdjuster and measures the letterboxed screen. The two joystick listeners write
 * their axes into shared fields, so each send carries the latest state of both sticks. Key touches
 * go through GamepadTouchListener into handleKeyTouch, which restyles the key background and
 * records press times.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.api.VirtualJoystick;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StreamingKeypadFragment extends BaseFragment {

    private int keypadIndex;
    private ScaledLayout currentKeypad;
    private RelativeLayout triggerLeftButton;
    private RelativeLayout triggerRightButton;
    private VirtualJoystick leftJoystick;
    private VirtualJoystick rightJoystick;
    private RelativeLayout optionButtonA, optionButtonB, optionButtonC, optionButtonD, optionButtonE, optionButtonF;
    private RelativeLayout keyCopyButton, keyDeleteButton, keyAddButton, keyModifyButton;
    private RelativeLayout optionButtonG, optionButtonH, optionButtonI, optionButtonJ;
    private RelativeLayout trackpadLayout;
    private View surfaceView;

    private LayoutFileStore keypadRepository;

    /**
     * Passed unchanged as the second and third arguments of every sendJoyStickAndDpad call.
     */
    float joystickOffsetX, joystickOffsetY;
    /**
     * The last axes reported by each joystick. Each move listener overwrites its own pair and
     * resends the other's stored pair. dpadX and dpadY are never assigned in this class.
     */
    float leftStickX, leftStickY, rightStickX, rightStickY, dpadX, dpadY;


    /**
     * The controller ids last sent to the core. sendUpdateController receives them as the old
     * list, and then they are replaced by the new one. They start from the "old_list" argument, or
     * null when there are no arguments.
     */
    private int[] previousPadIds;
    private final String logTag = "VirtualKeyPadStreamingFragment";

    /**
     * Hold Float.MAX_VALUE until measureScreen replaces them with the actual margins around the
     * fitted area.
     */
    float letterboxOffsetX = Float.MAX_VALUE;
    float letterboxOffsetY = Float.MAX_VALUE;
    RelativeLayout trackpadHandle;
    Handler uiHandler = new Handler();

    /**
     * Maps a view id to the time of its last ACTION_DOWN; ACTION_UP writes Long.MAX_VALUE in its
     * place.
     */
    Map<Integer, Long> pressTimes = new HashMap<>();
    float trackpadScale = 1.0f;
    /**
     * The target aspect ratio, 16:9, that measureScreen fits into the display.
     */
    int aspectRatioWidth = 16;
    int aspectRatioHeight = 9;
    /**
     * Placeholder sizes that measureScreen overwrites with the fitted display size.
     */
    int screenWidth = 480, screenHeight = 720;
    boolean touchEnabled = false;

    public StreamingKeypadFragment() {
    }


    /**
     * Places and scales every button of currentKeypad for the given size. The trackpad handle is
     * hidden first and is shown again only when the trackpad view itself is placed. Views are
     * found across the whole activity through findKeyView.
     */
    void applyKeypadLayout(int width, int height, float prevScaleFactor) {
        if (currentKeypad == null) {
            Logger.logWarn("keypads null!");
            return;
        }
        trackpadHandle.setVisibility(View.GONE);

        List<KeypadButton> buttonList = currentKeypad.getScaledItems(width, height);

        for (KeypadButton keypadButton : buttonList) {

            View keyView = findKeyView(getResources().getIdentifier(keypadButton.getViewName(), "id", Objects
                    .requireNonNull(getActivity()).getPackageName()));
            if (keyView != null) {
                keyView.setVisibility(View.VISIBLE);

                // Joysticks use the fixed joystick_key_size dimension, not the button's stored
                // size, to go from centre to top-left. Every key, in both branches, is also
                // shifted 48 dp down.
                if (keyView.getId() == R.id.keyButton_dynamic_joystick_left || keyView.getId() == R.id.keyButton_dynamic_joystick_right) {
                    keyView.setX((float) keypadButton.getX() - getResources().getDimension(R.dimen.joystick_key_size) / 2);

                    keyView.setY((float) keypadButton.getY() - getResources().getDimension(R.dimen.joystick_key_size) / 2 + DeviceUtils.dpToPx(getContext(), 48));
                } else {
                    keyView.setX((float) keypadButton.getX() - DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), (float) keypadButton.getWidth()) / 2f);

                    keyView.setY((float) keypadButton.getY() - DeviceUtils.dpToPx(getContext(), (float) keypadButton.getHeight()) / 2f + DeviceUtils.dpToPx(getContext(), 48));
                }
                if (keyView.getId() == R.id.keyButton_dynamic_trackpad) {
                    // The handle is centred on the trackpad using the trackpad_width and
                    // trackpad_height dimensions rather than the trackpad's measured size.
                    trackpadHandle.setX(trackpadLayout.getX() + (int) (getResources().getDimension(R.dimen.trackpad_width) / 2) - trackpadHandle.getWidth() / 2);
                    trackpadHandle.setY(trackpadLayout.getY() + (int) (getResources().getDimension(R.dimen.trackpad_height) / 2) - trackpadHandle.getHeight() / 2);

                    trackpadHandle.setVisibility(View.VISIBLE);
                }

                // The stored scale is divided by prevScaleFactor; with a stored scale of 1.2 and a
                // factor of 2, the key is drawn at 0.6.
                setKeyScale(keyView, (float) keypadButton.getScale() / prevScaleFactor);
                keyView.bringToFront();
            }

            // trackpadScale is taken from any button whose view name contains "trackpad", even if
            // no view was found for it.
            if (keypadButton.getViewName().contains("trackpad")) {
                trackpadScale = (float) keypadButton.getScale();
            }
        }
    }

    /**
     * Scales the key, then undoes that scale on its inner content so labels keep their size.
     * Joysticks have their text size divided instead: at a scale of 2, a text size of 20 becomes
     * 10. Triggers counter-scale their second child, and the other keys their first. There is no
     * zero check here, unlike the preview version.
     */
    private void setKeyScale(View v, float scaleFactor) {

        v.setScaleX(scaleFactor);
        v.setScaleY(scaleFactor);

        if (v.getId() == R.id.trackpad_dynamic_layout) {
            ViewGroup viewGroup = (ViewGroup) v;


            int childNum = viewGroup.getChildCount();
            for (int k = 0; k < childNum; k++) {
                ((ViewGroup) viewGroup
                        .getChildAt(k))
                        .getChildAt(0).setScaleX(1f / (scaleFactor));
                ((ViewGroup) viewGroup
                        .getChildAt(k))
                        .getChildAt(0).setScaleY(1f / (scaleFactor));
            }

        } else {


            if (v.getId() == R.id.keyButton_dynamic_joystick_left
                    || v.getId() == R.id.keyButton_dynamic_joystick_right) {
                ((VirtualJoystick) v).setTextSize(((VirtualJoystick) v).getTextSize() / scaleFactor);
            } else if (v.getId() == R.id.keyButton_dynamic_trigger_left
                    || v.getId() == R.id.keyButton_dynamic_trigger_right) {
                ((ViewGroup) v)
                        .getChildAt(1).setScaleX(1f / (scaleFactor));
                ((ViewGroup) v)
                        .getChildAt(1).setScaleY(1f / (scaleFactor));
            } else {
                ((ViewGroup) v)
                        .getChildAt(0).setScaleX(1f / (scaleFactor));
                ((ViewGroup) v)
                        .getChildAt(0).setScaleY(1f / (scaleFactor));
            }
        }
    }


    /**
     * Swaps "_dynamic" for "_streaming" in the resource entry name and searches the whole
     * activity, not only this fragment's root. Returns null for a null or empty entry name.
     */
    private View findKeyView(int resId) {
        Activity activity = getActivity();

        String entryName = DeviceUtils.getEntryName(resId, Objects.requireNonNull(activity));

        if (entryName == null || entryName.isEmpty()) return null;

        entryName = entryName.replace("_dynamic", "_streaming");
        int controlViewResId = DeviceUtils.getIdResId(entryName, activity);

        return activity.findViewById(controlViewResId);
    }

    public static StreamingKeypadFragment newInstance() {

        Bundle args = new Bundle();

        StreamingKeypadFragment fragment = new StreamingKeypadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Fits the aspect ratio into the screen and records the letterbox offsets.
    private void measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) Objects.requireNonNull(getContext()).getSystemService(Context.WINDOW_SERVICE);
        Objects.requireNonNull(wm).getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Cross-multiplying compares the screen ratio with 16:9 in whole numbers. For 2400x1080,
        // 21600 > 17280, so the width becomes 1080*16/9 = 1920 and letterboxOffsetX =
        // (2400-1920)/2 = 240.
        if (screenWidth * aspectRatioHeight > screenHeight * aspectRatioWidth) {
            int fixedWidth = screenHeight * aspectRatioWidth / aspectRatioHeight;
            letterboxOffsetX = (screenWidth - fixedWidth) / 2f;
            screenWidth = fixedWidth;
            letterboxOffsetY = 0;
        } else {
            // A screen narrower than 16:9 keeps its width. For 1080x2400, the height becomes
            // 1080*9/16 = 607 (integer division) and letterboxOffsetY = (2400-607)/2 = 896.5.
            int fixedHeight = screenWidth * aspectRatioHeight / aspectRatioWidth;
            letterboxOffsetY = (screenHeight - fixedHeight) / 2f;
            screenHeight = fixedHeight;
            letterboxOffsetX = 0;
        }
    }



    /**
     * Builds the id list by putting 1 in front of the ids from findControllerIds, so {3, 5}
     * becomes {1, 3, 5}. It sends that list together with the previous one, then keeps a copy as
     * previousPadIds for the next call.
     */
    private void sendControllerLayout() {

        int[] controllers = DeviceUtils.findControllerIds();

        int[] controllerList = new int[controllers.length + 1];
        controllerList[0] = 1;
        System.arraycopy(controllers, 0, controllerList, 1, controllers.length);

        castActivity().coreNativeIns.sendUpdateController(controllerList, controllerList.length,
                previousPadIds,
                true);

        previousPadIds = new int[controllerList.length];
        System.arraycopy(controllerList, 0, previousPadIds, 0, controllerList.length);
    }

    /**
     * Replays each joystick's current axes through its move listener, so both stick positions are
     * sent to the core again. The listeners must already be set by bindViews.
     */
    private void updateJoysticks() {
        leftJoystick.moveListener.onMove(leftJoystick.getAxisX(), leftJoystick.getAxisY());
        rightJoystick.moveListener.onMove(rightJoystick.getAxisX(), rightJoystick.getAxisY());

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View rootView) {

        leftJoystick = rootView.findViewById(R.id.keyButton_dynamic_joystick_left);
        leftJoystick.setTextButton(LanguageManager.getLocalizedString(getContext(), R.string.joystick_label_left));

        optionButtonA = rootView.findViewById(R.id.keyButton_dynamic_option_a);
        showView(optionButtonA.findViewById(R.id.key_button_image_label));
        ((TextView) optionButtonA.findViewById(R.id.key_button_image_label)).setText(R.string.button_label_a);

        optionButtonB = rootView.findViewById(R.id.keyButton_dynamic_option_b);
        showView(optionButtonB.findViewById(R.id.key_button_image_label));
        ((TextView) optionButtonB.findViewById(R.id.key_button_image_label)).setText(R.string.button_label_b);


        optionButtonC = rootView.findViewById(R.id.keyButton_dynamic_option_c);
        showView(optionButtonC.findViewById(R.id.key_button_image_label));
        ((TextView) optionButtonC.findViewById(R.id.key_button_image_label)).setText(R.string.button_label_x);


        optionButtonD = rootView.findViewById(R.id.keyButton_dynamic_option_d);
        showView(optionButtonD.findViewById(R.id.key_button_image_label));
        ((TextView) optionButtonD.findViewById(R.id.key_button_image_label)).setText(R.string.button_label_y);


        rightJoystick = rootView.findViewById(R.id.keyButton_dynamic_joystick_right);
        rightJoystick.setTextButton(LanguageManager.getLocalizedString(getContext(), R.string.joystick_label_right));
        optionButtonE = rootView.findViewById(R.id.keyButton_dynamic_option_e);
        showView(optionButtonE.findViewById(R.id.key_button_image_label));
        ((TextView) optionButtonE.findViewById(R.id.key_button_image_label)).setText(R.string.right_button_label_a);


        optionButtonF = rootView.findViewById(R.id.keyButton_dynamic_option_f);
        showView(optionButtonF.findViewById(R.id.key_button_image_label));
        ((TextView) optionButtonF.findViewById(R.id.key_button_image_label)).setText(R.string.right_button_label_b);


        triggerLeftButton = rootView.findViewById(R.id.keyButton_dynamic_trigger_left);
        showView(triggerLeftButton.findViewById(R.id.trigger_button_image));

        triggerLeftButton.findViewById(R.id.trigger_button_image).setBackgroundResource(R.drawable.img_virtualkeypad_streaming_btn_05);

        triggerRightButton = rootView.findViewById(R.id.keyButton_dynamic_trigger_right);
        showView(triggerRightButton.findViewById(R.id.trigger_button_image));

        triggerRightButton.findViewById(R.id.trigger_button_image).setBackgroundResource(R.drawable.img_virtualkeypad_streaming_preview_btn_11);



        keyCopyButton = rootView.findViewById(R.id.keyButton_dynamic_keypad_copy);

        ((TextView) keyCopyButton.findViewById(R.id.key_button_label)).setText(R.string.btn_key_label_copy);

        keyDeleteButton = rootView.findViewById(R.id.keyButton_dynamic_keypad_delete);

        ((TextView) keyDeleteButton.findViewById(R.id.key_button_label)).setText(R.string.btn_key_label_delete);

        keyAddButton = rootView.findViewById(R.id.keyButton_dynamic_keypad_add);

        ((TextView) keyAddButton.findViewById(R.id.key_button_label)).setText(R.string.btn_key_label_add);
        keyModifyButton = rootView.findViewById(R.id.keyButton_dynamic_keypad_modify);

        ((TextView) keyModifyButton.findViewById(R.id.key_button_label)).setText(R.string.btn_key_label_modify);

        optionButtonG = rootView.findViewById(R.id.keyButton_dynamic_option_g);
        optionButtonH = rootView.findViewById(R.id.keyButton_dynamic_option_h);
        optionButtonI = rootView.findViewById(R.id.keyButton_dynamic_option_i);
        optionButtonJ = rootView.findViewById(R.id.keyButton_dynamic_option_j);

        trackpadLayout = rootView.findViewById(R.id.keyButton_dynamic_trackpad);
        trackpadHandle = rootView.findViewById(R.id.trackpad_dynamic_button);

        surfaceView = rootView.findViewById(R.id.streaming_surface);

        // Touches on the streaming surface go to SurfaceTouchForwarder, which is given the root
        // view as well as this fragment.
        surfaceView.setOnTouchListener(new SurfaceTouchForwarder(this, rootView));

        // Each listener stores its own stick first and then sends the other stick's last stored
        // values, so one call reports both sticks. Moving only the left stick still resends the
        // right stick's position.
        leftJoystick.setOnMoveListener((x, y) -> {
            leftStickX = x;
            leftStickY = y;

            // castActivity() can return null when the fragment is detached; the axes are still
            // stored, but nothing is sent.
            if (castActivity() == null) {
                Logger.logErrorPair(logTag, "Null getThisActivity");
                return;
            }
            castActivity().coreNativeIns.sendJoyStickAndDpad(1, joystickOffsetX, joystickOffsetY, x, y, rightStickX, rightStickY, dpadX, dpadY);
        });
        rightJoystick.setOnMoveListener((x, y) -> {
            rightStickX = x;
            rightStickY = y;

            if (castActivity() == null) {
                Logger.logErrorPair(logTag, "Null getThisActivity");
                return;
            }
            castActivity().coreNativeIns.sendJoyStickAndDpad(1, joystickOffsetX, joystickOffsetY, leftStickX, leftStickY, rightStickX, rightStickY, dpadX, dpadY);
        });

        // All keys and the trackpad share one GamepadTouchListener, which routes into
        // handleKeyTouch.
        optionButtonA.setOnTouchListener(keyTouchListener);
        optionButtonB.setOnTouchListener(keyTouchListener);
        optionButtonC.setOnTouchListener(keyTouchListener);
        optionButtonD.setOnTouchListener(keyTouchListener);

        optionButtonE.setOnTouchListener(keyTouchListener);
        optionButtonF.setOnTouchListener(keyTouchListener);

        triggerLeftButton.setOnTouchListener(keyTouchListener);
        triggerRightButton.setOnTouchListener(keyTouchListener);

        keyCopyButton.setOnTouchListener(keyTouchListener);
        keyDeleteButton.setOnTouchListener(keyTouchListener);
        keyAddButton.setOnTouchListener(keyTouchListener);
        keyModifyButton.setOnTouchListener(keyTouchListener);

        optionButtonG.setOnTouchListener(keyTouchListener);
        optionButtonH.setOnTouchListener(keyTouchListener);
        optionButtonI.setOnTouchListener(keyTouchListener);
        optionButtonJ.setOnTouchListener(keyTouchListener);

        trackpadLayout.setOnTouchListener(keyTouchListener);
        // The trackpad handle gets its own SurfaceTouchListener instead of the shared key
        // listener.
        trackpadHandle.setOnTouchListener(new SurfaceTouchListener(this));
    }

    /**
     * As a field initializer this is set when the fragment is constructed, so it already exists
     * when bindViews attaches it.
     */
    View.OnTouchListener keyTouchListener = new GamepadTouchListener(this);


    /**
     * Only keys whose background is a GradientDrawable are restyled; all others are ignored.
     * ACTION_DOWN records the press time, sets the default fill with a selected-colour stroke, and
     * posts a ColorUpdater for the same view and drawable 500 ms later. ACTION_UP stores
     * Long.MAX_VALUE and restores the unselected stroke. Options G to J use a 1 dp stroke and the
     * rest 1.5 dp. Other actions, such as MOVE or CANCEL, leave the style unchanged.
     */
    void handleKeyTouch(View view, MotionEvent event) {
        if (view.getBackground() == null) return;
        if (!(view.getBackground() instanceof GradientDrawable)) return;

        GradientDrawable drawable = ((GradientDrawable) view.getBackground());

        int viewId = view.getId();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTimes.put(view.getId(), System.currentTimeMillis());
                drawable.setColor(getResources().getColorStateList(R.color.keypad_button_default_color, Objects.requireNonNull(getActivity()).getTheme()));
                drawable.setStroke((view == optionButtonG ||
                        view == optionButtonJ ||
                        view == optionButtonH ||
                        view == optionButtonI
                ) ? DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), 1f) : DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), 1.5f), getResources().getColorStateList(R.color.keypad_button_selected_color, getActivity().getTheme()));

                uiHandler.postDelayed(new ColorUpdater(this, viewId, drawable), 500);

                break;
            case MotionEvent.ACTION_UP:
                pressTimes.put(view.getId(), Long.MAX_VALUE);
                drawable.setColor(getResources().getColorStateList(R.color.keypad_button_default_color, Objects.requireNonNull(getActivity()).getTheme()));
                drawable.setStroke((view == optionButtonG ||
                                view == optionButtonJ ||
                                view == optionButtonH ||
                                view == optionButtonI
                        ) ? DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), 1f) : DeviceUtils.dpToPx(Objects.requireNonNull(getContext()), 1.5f),
                        getResources().getColorStateList(R.color.keypad_button_unselected_color, getActivity().getTheme()));
                break;


            default:
                break;
        }
    }

    /**
     * Setting an empty state array removes the pressed look from a RippleDrawable. Other
     * drawables, and API levels below Lollipop, are left untouched.
     */
    void clearRipple(View key) {
        Drawable drawable = key.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawable instanceof RippleDrawable) {
                drawable.setState(new int[0]);
            }
        }
    }

    /**
     * Sets the pressed and enabled states so a RippleDrawable shows its pressed effect; it does
     * nothing for other drawables.
     */
    void pressRipple(View key) {
        Drawable drawable = key.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawable instanceof RippleDrawable) {
                drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keypad_streaming, container, false);

        OnStreamActivity activity = (OnStreamActivity) Objects.requireNonNull(getActivity());
        activity.setVisibleVirtualKeypad();
        keypadRepository = new LayoutFileStore(getContext(), "keypads.json");


        // Without arguments, keypadIndex stays 0 and previousPadIds stays null.
        if (getArguments() != null) {
            keypadIndex = getArguments().getInt("virtual keypad selected");
            previousPadIds = getArguments().getIntArray("old_list");
        }

        keypadRepository = new LayoutFileStore(getContext(), "keypads.json");
        // Throws if keypadIndex is past the end of the saved list.
        currentKeypad = keypadRepository.getItems().get(keypadIndex);

        // The order matters: views must be bound before sendControllerLayout and before the layout
        // listener can place keys, because applyKeypadLayout dereferences trackpadHandle and
        // trackpadLayout.
        bindViews(rootView);
        sendControllerLayout();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjuster(this, rootView));
        // Runs during onCreateView, before any layout pass, so the screen size and offsets are set
        // by the time the global layout callback fires.
        measureScreen();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the host activity's focus effect before the view hierarchy is torn down.
        getHostActivity().clearFocusEffect();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebugMessage(logTag, "onResume");
        // Resends the joystick state each time the fragment becomes visible again.
        updateJoysticks();
    }
}
