/*
 * Shows a still preview of a saved keypad layout. onCreateView reads the "index" argument and
 * loads the layouts from keypads.json. It inflates a mouse layout for index 1 and a touchscreen
 * layout otherwise. In the touchscreen case it fills in fixed labels and posts a
 * PreviewLayoutTask, so that applyPreviewLayout runs once the root view has a measured size.
 * applyPreviewLayout maps each button to a preview view by renaming its resource entry, places it
 * on its scaled coordinates and scales it, while setPreviewScale counter-scales the inner content.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class KeypadPreviewFragment extends BaseFragment {
    private LayoutFileStore keypadRepository;
    View rootView;
    private LinkedList<ScaledLayout> keypadLayouts;


    /**
     * Called from PreviewLayoutTask with the measured root size. Each button's stored scale is
     * divided by prevScaleFactor, so a layout saved for the full display shrinks to fit the
     * preview. previewIndex must be inside keypadLayouts or get throws, and buttons with no
     * matching preview view are skipped.
     */
    void applyPreviewLayout(int previewIndex, int width, int height,
                            float prevScaleFactor) {
        ScaledLayout currentKeypad = keypadLayouts.get(previewIndex);
        List<KeypadButton> buttonList = currentKeypad.getScaledItems(width, height);

        for (KeypadButton keypadButton : buttonList) {
            View view = findPreviewView(getResources().getIdentifier(keypadButton.getViewName(), "id", Objects
                    .requireNonNull(getActivity()).getPackageName()));
            if (view != null) {
                view.setVisibility(View.VISIBLE);


                // The button's X and Y are treated as its centre, so half its dp size, converted
                // to pixels, is subtracted to reach the top-left corner. For example, a 60 dp
                // button at density 2 with x = 300 is placed at 300 - 60 = 240.
                view.setX((float) keypadButton.getX() - DeviceUtils.dpToPx(
                        Objects.requireNonNull(getContext()), (float) keypadButton.getWidth()) / 2f);

                view.setY((float) keypadButton.getY() - DeviceUtils.dpToPx(getContext(),
                        (float) keypadButton.getHeight()) / 2f);

                // Moves the view to the top of its parent so that buttons later in the list draw
                // over earlier ones where they overlap.
                setPreviewScale(view, (float) keypadButton.getScale() / prevScaleFactor);
                view.bringToFront();
            }
        }
    }

    /**
     * Scales the whole view, then gives its content child the inverse scale so the inner image or
     * label keeps its size. With a factor of 0.5 the frame halves while the child is scaled by 2.
     */
    private void setPreviewScale(View v, float scaleFactor) {
        v.setScaleX(scaleFactor);
        v.setScaleY(scaleFactor);
        Logger.logDebugMessage("VirtualKeypadPreviewFragment", "scaleFactor = " + scaleFactor);
        // Stops after scaling the frame to zero so the children are not given an infinite scale
        // from 1f / 0.
        if (scaleFactor == 0) {
            return;
        }

        // The trackpad holds several sub-groups, and the first child of each one is
        // counter-scaled.
        if (v.getId() == R.id.preview_trackpad_ui_layout) {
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
            // In the trigger views the content to counter-scale is the second child; in every
            // other button it is the first.
            if (v.getId() == R.id.preview_left_trigger || v.getId() == R.id.preview_right_trigger) {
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
     * Turns a button's resource id into its preview counterpart: "btn" becomes "img" and "dynamic"
     * becomes "preview" in the entry name, and the renamed id is looked up inside rootView.
     * Returns null when the id has no entry name.
     */
    private View findPreviewView(int resId) {
        String entryName = DeviceUtils.getEntryName(resId, Objects.requireNonNull(getContext()));

        if (!TextUtils.isEmpty(entryName)) {
            entryName = entryName.replace("btn", "img").replace("dynamic", "preview");
            int controlViewResId = DeviceUtils.getIdResId(entryName, getContext());

            return rootView.findViewById(controlViewResId);
        }

        return null;
    }


    /**
     * An empty Bundle is attached so that getArguments() is non-null in onCreateView; without an
     * "index" entry the preview uses index 0.
     */
    public static KeypadPreviewFragment newInstance() {
        Bundle args = new Bundle();
        KeypadPreviewFragment fragment = new KeypadPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows and fills the label or image of each touchscreen preview button. It must run after
     * rootView has been inflated, since every lookup goes through it.
     */
    private void bindPreviewLabels() {

        showView(rootView.findViewById(R.id.preview_right_trigger).findViewById(R.id.preview_trigger_button_image));

        rootView.findViewById(R.id.preview_right_trigger).findViewById(R.id.preview_trigger_button_image).setBackgroundResource(R.drawable.img_virtualkeypad_streaming_btn_05);

        showView(rootView.findViewById(R.id.preview_left_trigger).findViewById(R.id.preview_trigger_button_image));
        rootView.findViewById(R.id.preview_left_trigger).findViewById(R.id.preview_trigger_button_image).setBackgroundResource(R.drawable.img_virtualkeypad_streaming_preview_btn_11);


        showView(rootView.findViewById(R.id.preview_option_c).findViewById(R.id.preview_option_label));
        ((TextView) rootView.findViewById(R.id.preview_option_c).findViewById(R.id.preview_option_label)).setText(R.string.button_label_x);

        showView(rootView.findViewById(R.id.preview_option_d).findViewById(R.id.preview_option_label));
        ((TextView) rootView.findViewById(R.id.preview_option_d).findViewById(R.id.preview_option_label)).setText(R.string.button_label_y);

        showView(rootView.findViewById(R.id.preview_option_a).findViewById(R.id.preview_option_label));
        ((TextView) rootView.findViewById(R.id.preview_option_a).findViewById(R.id.preview_option_label)).setText(R.string.button_label_a);

        showView(rootView.findViewById(R.id.preview_option_e).findViewById(R.id.preview_option_label));
        ((TextView) rootView.findViewById(R.id.preview_option_e).findViewById(R.id.preview_option_label)).setText(R.string.right_button_label_a);

        showView(rootView.findViewById(R.id.preview_option_f).findViewById(R.id.preview_option_label));
        ((TextView) rootView.findViewById(R.id.preview_option_f).findViewById(R.id.preview_option_label)).setText(R.string.right_button_label_b);

        showView(rootView.findViewById(R.id.preview_option_b).findViewById(R.id.preview_option_label));
        ((TextView) rootView.findViewById(R.id.preview_option_b).findViewById(R.id.preview_option_label)).setText(R.string.button_label_b);

        ((TextView) rootView.findViewById(R.id.preview_left_joystick).findViewById(R.id.joystick_text)).setText(R.string.joystick_label_left);
        ((TextView) rootView.findViewById(R.id.preview_right_joystick).findViewById(R.id.joystick_text)).setText(R.string.joystick_label_right);

        ((TextView) rootView.findViewById(R.id.preview_keypad_add).findViewById(R.id.preview_button_label)).setText(R.string.btn_key_label_add);
        ((TextView) rootView.findViewById(R.id.preview_keypad_modify).findViewById(R.id.preview_button_label)).setText(R.string.btn_key_label_modify);
        ((TextView) rootView.findViewById(R.id.preview_keypad_copy).findViewById(R.id.preview_button_label)).setText(R.string.btn_key_label_copy);
        ((TextView) rootView.findViewById(R.id.preview_keypad_delete).findViewById(R.id.preview_button_label)).setText(R.string.btn_key_label_delete);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The index chooses the screen: 1 uses the mouse layout, and 2 also shows the back button
        // (see PreviewLayoutTask).
        int previewIndex = Objects.requireNonNull(getArguments()).getInt("index", 0);

        keypadRepository = new LayoutFileStore(getContext(), "keypads.json");
        this.keypadLayouts = keypadRepository.getItems();

        // The mouse layout gets no labels and no positioning pass; only the touchscreen branch
        // places buttons.
        if (previewIndex == 1) {
            rootView = inflater.inflate(R.layout.fragment_keypad_preview_mouse, container, false);
        } else {
            rootView =
                    inflater.inflate(R.layout.fragment_keypad_preview_touchscreen, container, false);

            bindPreviewLabels();

            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display =
                    Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();
            display.getMetrics(outMetrics);

            Resources res = getResources();
            // Looks up the platform navigation_bar_height dimension by name; softkeyHeight stays 0
            // if the platform does not define it.
            int softkeyId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            int softkeyHeight = 0;
            if (softkeyId > 0) {
                softkeyHeight = res.getDimensionPixelSize(softkeyId);
            }

            // Full width including the navigation bar.
            int targetWidth = outMetrics.widthPixels + softkeyHeight;

            // Posting delays the layout until the view has been attached and measured.
            // applyPreviewLayout needs rootView's width and height, which are still 0 during
            // onCreateView.
            rootView.post(new PreviewLayoutTask(this, previewIndex, targetWidth));

        }

        return rootView;
    }
}
