/*
 * Shows the saved keypad layouts from keypads.json one at a time. Arrow buttons step between them,
 * and a popup list lets the user jump straight to one. The shared currentIndex is read in
 * onCreate, moved by the arrows, the list, deletion and event code 12, and its keypad's name is
 * stored again on destroy. onCreateView loads the keypads before initViews reads them, then binds
 * the listeners and calls refreshPage. Add and settings open KeypadArrangeFragment straight away
 * from the settings screen, but while streaming they first wait for a bitmap from the surface.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.model.ToggleSetting;
import com.sec.android.app.playgalaxy.link.ui.adapter.TypefaceListAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualKeypadFragment extends BaseFragment implements PositionSelectListener {
    private LayoutFileStore keypadRepository;
    /**
     * Read from keypadRepository, and swapped for a fresh list when event 12 reloads the file.
     * currentIndex must stay between 0 and size − 1, because many methods call get(currentIndex)
     * without checks.
     */
    private LinkedList<ScaledLayout> keypads;
    int currentIndex = 0;
    private View rootView;
    private ImageView backButton;
    private TextView nameText;
    private ImageView prevButton;
    private ImageView nextButton;
    private Button addButton;
    ImageButton deleteButton;
    private ImageButton settingsButton;
    RelativeLayout keypadPanel;
    private ListView listView;
    /**
     * Rows for the popup list, one per keypad in the same order, rebuilt by every initViews call.
     */
    List<ToggleSetting> items;
    TypefaceListAdapter adapter;
    private LinearLayout listLayout;
    /**
     * Prev, next, add and delete share this one timestamp, so a click on any of them blocks all
     * four for 500 ms.
     */
    private long lastClickTime = 0;
    private ItemFocusListener listener;

    public VirtualKeypadFragment() {
    }

    public VirtualKeypadFragment(ItemFocusListener listener) {
        Logger.logDebugCall();
        this.listener = listener;
    }

    private void setViewFocusable(View view, boolean focusable) {
        view.setFocusable(focusable);
    }

    /*
        Explanation: Enables or disables UI buttons in this panel.
        Parameters:
        - enabled: boolean — true to enable, false to disable.
    */
    private void setButtonsClickable(boolean enabled) {
        // Focus is switched along with clickability, so while the popup list is open the controls
        // behind it can be neither tapped nor reached by key focus.
        setViewsFocusable(enabled);
        backButton.setClickable(enabled);
        prevButton.setClickable(enabled);
        nextButton.setClickable(enabled);
        addButton.setClickable(enabled);
        deleteButton.setClickable(enabled);
        settingsButton.setClickable(enabled);
        keypadPanel.setClickable(enabled);
    }

    /*
       Explanation: Makes all UI controls focusable or not.
       Parameters:
       - focusable: boolean — true to make focusable, false otherwise.
    */
    private void setViewsFocusable(boolean focusable) {
        setViewFocusable(backButton, focusable);
        setViewFocusable(prevButton, focusable);
        setViewFocusable(nextButton, focusable);
        setViewFocusable(addButton, focusable);
        setViewFocusable(deleteButton, focusable);
        setViewFocusable(settingsButton, focusable);
        setViewFocusable(keypadPanel, focusable);
    }

    /*
    Explanation: Refreshes the navigation buttons and the preview for the current keypad.
     */
    private void refreshPage() {
        // The first three keypads (index 0 to 2) always hide delete and settings. These buttons
        // appear only from index 3 on.
        if (currentIndex == 0) {
            setGone(prevButton);
            showView(nextButton);
            nextButton.setImageResource(2131623937);
            nextButton.setEnabled(true);
            deleteButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        } else if (currentIndex == 1 || currentIndex == 2) {
            showView(prevButton);
            prevButton.setImageResource(2131623939);
            // Next shows unless this is the last keypad. With three keypads, index 2 hides it.
            if (currentIndex != keypads.size() - 1) {
                showView(nextButton);
                nextButton.setImageResource(2131623937);
                nextButton.setEnabled(true);
            } else {
                setGone(nextButton);
            }
            prevButton.setEnabled(true);
            deleteButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        } else {
            if (currentIndex == keypads.size() - 1) {
                showView(prevButton);
                prevButton.setImageResource(2131623939);
                setGone(nextButton);
                prevButton.setEnabled(true);
            } else {
                showView(prevButton);
                showView(nextButton);
                prevButton.setImageResource(2131623939);
                nextButton.setImageResource(2131623937);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
            // Right-focus from add and from the panel goes to delete, which is visible only in
            // this branch.
            addButton.setNextFocusRightId(R.id.delete_virtual_keypad_button);
            deleteButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            deleteButton.setFocusable(true);
            settingsButton.setFocusable(true);
            keypadPanel.setFocusable(true);
            keypadPanel.setNextFocusRightId(R.id.delete_virtual_keypad_button);
        }
        // A new preview is swapped in on every refresh, with the current index as its argument.
        // commitAllowingStateLoss doesn't throw if state has already been saved.
        Fragment previewFragment = KeypadPreviewFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("index", currentIndex);
        previewFragment.setArguments(bundle);
        FragmentTransaction transaction = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        transaction.setCustomAnimations(2130771987, 2130771988);
        transaction.replace(R.id.virtual_keypad_list_preview, previewFragment);
        transaction.commitAllowingStateLoss();
    }

    /*
    Explanation: Opens the keypad editor; while streaming, the current frame is captured first.
     */
    private void openKeypadEditor() {
        // On the settings screen the editor opens at once. While streaming, nothing opens here:
        // the flow continues when the surface hands a bitmap to SurfaceBitmapListener.
        if (getActivity() instanceof DetailedSettingsActivity) {
            openArrangeFragment();
        } else {
            OnStreamActivity onStreamActivity = (OnStreamActivity) Objects.requireNonNull(getActivity());
            onStreamActivity.getSurfaceView().setOnParsecGetBitmap(new SurfaceBitmapListener(this, onStreamActivity));
        }
    }

    /*
    Explanation: Deletes the selected keypad.
     */
    final void deleteCurrentKeypad() {
        // The row and the stored keypad are removed at the same index, and the file is saved
        // before the screen is updated.
        items.remove(currentIndex);
        keypadRepository.removeItem(currentIndex);
        keypadRepository.save();
        adapter.setSelectedIndex(currentIndex);
        adapter.notifyDataSetChanged();
        // If the index now equals the size of keypads, it steps back to the new last keypad. With
        // five keypads, deleting index 4 leaves index 3. Delete is only visible from index 3, so
        // this never drops below 2.
        if (currentIndex == keypads.size()) {
            currentIndex--;
            adapter.setSelectedIndex(currentIndex);
        }
        // The keypad that now fills the position is recorded as the selected one.
        PreferenceHelper.putObject(getContext(), "virtual keypad name selected", keypads.get(currentIndex).getName());
        nameText.setText(DeviceUtils.translateIfNeeded(keypads.get(currentIndex).getName(), keypads.get(currentIndex).isNameFromResource(), appContext));
        refreshPage();
    }

    /*
    Explanation: Opens the keypad arrange screen with empty arguments.
     */
    final void openArrangeFragment() {
        // Unlike the settings button, no index or modify flag is passed. The transaction goes on
        // the back stack, so RemoveKeypadCallback's pop returns to this list.
        Fragment arrangeFragment = KeypadArrangeFragment.newInstance();
        arrangeFragment.setArguments(new Bundle());
        FragmentTransaction transaction = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        transaction.replace(R.id.details_settings_container, arrangeFragment);
        transaction.addToBackStack(arrangeFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /*
        Explanation: Binds click listeners for UI elements.
    */
    private void bindClickListeners() {
        backButton.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());
        // Moves back one keypad. Index 0 hides prev, so the index doesn't go below 0 this way. The
        // name is set first, then refreshPage picks the arrows, then the list highlight follows.
        prevButton.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 500L) {
                Logger.logDebug("Don't allow click too quickly");
            } else {
                lastClickTime = clickTime;
                currentIndex--;
                nameText.setText(DeviceUtils.translateIfNeeded(keypads.get(currentIndex).getName(), keypads.get(currentIndex).isNameFromResource(), appContext));
                refreshPage();
                adapter.setSelectedIndex(currentIndex);
                adapter.notifyDataSetChanged();
            }
        });
        // Moves forward one keypad. The name, arrows and list highlight then follow the new index,
        // in the same order as prev.
        nextButton.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 500L) {
                Logger.logDebug("Don't allow click too quickly");
            } else {
                lastClickTime = clickTime;
                currentIndex++;
                nameText.setText(DeviceUtils.translateIfNeeded(keypads.get(currentIndex).getName(), keypads.get(currentIndex).isNameFromResource(), appContext));
                refreshPage();
                adapter.setSelectedIndex(currentIndex);
                adapter.notifyDataSetChanged();
            }
        });
        keypadPanel.setOnClickListener(v -> onPanelClick(v));
        // Posted to the view's queue, so the focus request runs after the current binding and
        // layout work.
        keypadPanel.post(() -> DeviceUtils.requestFocusSafely(keypadPanel));
        addButton.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 500L) {
                Logger.logDebug("Don't allow click too quickly");
            } else {
                lastClickTime = clickTime;
                openKeypadEditor();
            }
        });
        deleteButton.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 500L) {
                Logger.logDebug("Don't allow click too quickly");
            } else {
                lastClickTime = clickTime;
                // Focus is cleared before the popup opens. KeypadActionCallback receives this
                // fragment to act on the answer.
                deleteButton.clearFocus();
                PopupAlertHandler.showPopupAlert(getContext(), new KeypadActionCallback(this), PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.VK_DELETE_CONFIRM, null);
            }
        });
        // On the settings screen this opens the arrange editor for the current keypad with modify
        // set. While streaming, it waits for a frame through ParsecBitmapListener.
        settingsButton.setOnClickListener(v -> {
            if (getActivity() instanceof DetailedSettingsActivity) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", currentIndex);
                bundle.putBoolean("modify", true);
                addFragmentWithArgs(KeypadArrangeFragment.newInstance(), bundle, R.id.details_settings_container, true);
            } else {
                OnStreamActivity onStreamActivity = (OnStreamActivity) Objects.requireNonNull(getActivity());
                onStreamActivity.getSurfaceView().setOnParsecGetBitmap(new ParsecBitmapListener(this, onStreamActivity));
            }
        });
    }

    /*
    Explanation: Initializes view references and initial UI state.
     */
    private void initViews(View view) {
        // Focus moving up or left from back stays on back, and right goes to the panel.
        backButton = view.findViewById(R.id.back_button);
        backButton.setNextFocusUpId(R.id.back_button);
        backButton.setNextFocusLeftId(R.id.back_button);
        backButton.setNextFocusRightId(R.id.virtual_panel);
        keypadPanel = view.findViewById(R.id.virtual_panel);
        keypadPanel.setNextFocusUpId(R.id.virtual_panel);
        keypadPanel.setNextFocusDownId(R.id.add_virtual_keypad_button);
        nameText = view.findViewById(R.id.virtual_keypad_name);
        prevButton = view.findViewById(R.id.virtual_keypad_prev_button);
        nextButton = view.findViewById(R.id.virtual_keypad_next_button);
        addButton = view.findViewById(R.id.add_virtual_keypad_button);
        // Add's left and right focus stay on itself. refreshPage changes its right focus to delete
        // from index 3.
        addButton.setNextFocusLeftId(R.id.add_virtual_keypad_button);
        addButton.setNextFocusRightId(R.id.add_virtual_keypad_button);
        deleteButton = view.findViewById(R.id.delete_virtual_keypad_button);
        settingsButton = view.findViewById(R.id.virtual_keypad_settings_button);
        String addString = "+ " + LanguageManager.getLocalizedString(getContext(), 2131755164);
        addButton.setText(addString);
        listLayout = view.findViewById(R.id.virtual_keypad_list_layout);
        // The popup list starts hidden and is shown only by onPanelClick.
        listLayout.setVisibility(View.GONE);
        // Needs keypads loaded and currentIndex valid, which is why onCreateView loads the store
        // before calling this.
        nameText.setText(DeviceUtils.translateIfNeeded(keypads.get(currentIndex).getName(), keypads.get(currentIndex).isNameFromResource(), appContext));
        DeviceUtils.requestFocusSafely(keypadPanel);
        listView = view.findViewById(R.id.virtual_keypad_list);
        // Every call builds new rows, all unchecked, and a new adapter. This is how event 12
        // refreshes the list after a reload.
        items = new ArrayList<>();
        for (ScaledLayout item : keypads) {
            items.add(new ToggleSetting(item.getName(), false, item.isNameFromResource()));
        }
        adapter = new TypefaceListAdapter(getContext(), items, listener, this);
        adapter.setSelectedIndex(currentIndex);
        listView.setAdapter(adapter);
    }

    /**
     * Opens the popup list. Other controls are disabled first, the host shows its popup layer,
     * then focus moves into the list.
     */
    private void onPanelClick(View view) {
        getHostActivity().clearFocusEffect();
        setButtonsClickable(false);
        if (getActivity() instanceof OnStreamActivity) {
            ((OnStreamActivity) castActivity()).showVirtualPopup(true);
        } else if (getActivity() instanceof DetailedSettingsActivity) {
            ((DetailedSettingsActivity) castActivity()).showVirtualPopup(true);
        }
        showView(listLayout);
        DeviceUtils.requestFocusSafely(listView);
        listView.setItemsCanFocus(true);
    }

    /*
    Explanation: Selects a position and updates the UI accordingly.
    Parameters:
    - index: int — The index being processed.
     */
    @Override
    public void onPositionSelected(int index) {
        // Called by the adapter, which got this fragment as its PositionSelectListener. The name
        // comes from the adapter's label for that row. The index is saved only when the fragment
        // is destroyed.
        currentIndex = index;
        adapter.notifyDataSetChanged();
        nameText.setText(adapter.getLabel(index));
        refreshPage();
        getHostActivity().clearFocusEffect();
        makeInvisible(listLayout);
        setButtonsClickable(true);
        DeviceUtils.requestFocusSafely(keypadPanel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebugMessage("virtual_keypad", "on create");
        // Registered here and unregistered at the end of onDestroy, so both subscriber methods get
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        // The stored index is read before onCreateView, which uses it to fill the views.
        currentIndex = DeviceUtils.getVirtualKeypadIndex(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logDebugMessage("virtual_keypad", "onCreateView preview list");
        // Whichever activity hosts the list shows its blur layout. The streaming activity also
        // leaves streaming mode.
        if (getActivity() instanceof OnStreamActivity) {
            ((OnStreamActivity) Objects.requireNonNull(getActivity())).showLayoutBlur();
            ((OnStreamActivity) getActivity()).setStreamingMode(false);
        } else if (getActivity() instanceof DetailedSettingsActivity) {
            ((DetailedSettingsActivity) Objects.requireNonNull(getActivity())).showLayoutBlur();
        }
        rootView = inflater.inflate(2131558490, container, false);
        // A press anywhere on the root posts code 25, which onMessageEventsMain handles by closing
        // the popup list. Returning true consumes every touch that reaches the root.
        rootView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new CodedValue<>(25));
            }
            return true;
        });
        // The store is loaded before initViews, because initViews reads keypads.get(currentIndex).
        keypadRepository = new LayoutFileStore(getContext(), "keypads.json");
        keypads = keypadRepository.getItems();
        initViews(rootView);
        bindClickListeners();
        refreshPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHostActivity().clearFocusEffect();
        Logger.logDebugMessage("virtual_keypad", "destroy");
        // Saves the current keypad's name and posts code 14 with its index. Unregistering comes
        // last, so these run while the fragment is still subscribed.
        PreferenceHelper.putObject(getContext(), "virtual keypad name selected", keypads.get(currentIndex).getName());
        EventBus.getDefault().post(new CodedValue<>(14, currentIndex));
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getHostActivity().clearFocusEffect();
    }

    /**
     * Code 12 comes when the editor has saved a keypad, with its position: the list reads
     * keypads.json again and shows that keypad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvents(CodedValue codedValue) {
        if (codedValue.getCode() == 12) {
            // bindClickListeners isn't called again: initViews finds the same views in rootView,
            // and their listeners stay attached. The event value must be an Integer for this cast
            // to work.
            keypadRepository = new LayoutFileStore(getContext(), "keypads.json");
            keypads = keypadRepository.getItems();
            currentIndex = (int) codedValue.getValue();
            Logger.logDebugMessage("virtual_keypad", "index list: " + currentIndex);
            initViews(rootView);
            refreshPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventsMain(CodedValue codedValue) {
        // Both subscriber methods receive every CodedValue, and each acts only on its own codes.
        switch (codedValue.getCode()) {
            case 18:
                // Code 18 closes the list only if it exists and is showing. listLayout is null
                // until initViews has run.
                if (listLayout != null && listLayout.isShown()) {
                    makeInvisible(listLayout);
                    setButtonsClickable(true);
                }
                break;
            case 25:
                // Code 25 is posted by the root touch listener in onCreateView. It closes the
                // list, re-enables the controls and moves focus back to the panel.
                getHostActivity().clearFocusEffect();
                makeInvisible(listLayout);
                setButtonsClickable(true);
                DeviceUtils.requestFocusSafely(keypadPanel);
                break;
        }
    }
}
