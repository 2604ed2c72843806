/*
 * Lists the paired controllers in a horizontal RecyclerView under a count header and keeps D-pad
 * focus on the chosen item. onResume rebuilds the ControllerAdapter through reloadController,
 * which finishes the activity when no controllers exist, and 200 ms later restores focus to the
 * stored position unless the activity is returning from request 10. selectPosition stores a
 * position and its controller id, and applySelection passes that id to the adapter. Both the
 * adapter and the activity subscribe to EventBus, where an event with code 15 reloads the list. An
 * input-device listener is registered from onStart to onStop.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.ui.adapter.ControllerAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.ui.widget.RightSpacingDecoration;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ConnectedControllerActivity extends LinkBaseActivity implements ItemFocusListener, JsonActionListener {

    private final String TAG = ConnectedControllerActivity.class.getSimpleName();

    /**
     * Stays true until the first onResume; until then onViewFocused draws no focus effect for
     * rootLayout.
     */
    private boolean notResumed = true;
    /**
     * Set in onActivityResult for request 10 and cleared by the delayed focus restore in onResume,
     * which skips requestFocus while it is set.
     */
    private boolean returningFromResult = false;
    private RecyclerView recyclerView;
    private TextView countText;
    private ScrollView scrollView;
    private ControllerAdapter controllerAdapter;

    /**
     * Runs the delayed ConnectedControllerEnableTask and ConnectedControllerMessageTask on the UI
     * thread.
     */
    private com.badoo.mobile.util.WeakHandler uiHandler;

    /**
     * position to restore
     * default value : -1
     */
    private int position = -1;
    private RelativeLayout rootLayout;
    /**
     * Holds the focus-restore timer subscriptions; onDestroy clears and disposes it so pending
     * timers do not fire after destruction.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Id to restore
     * Id of the controller at the selected position, applied by applySelection.
     */
    private int selectedId = -1;

    /**
     * Turns focusability of the list, the root and the scroll view on or off together;
     * onActivityResult turns it off while returning from request 10.
     */
    final void setViewsFocusable(boolean isFocusable) {
        recyclerView.setFocusable(isFocusable);
        rootLayout.setFocusable(isFocusable);
        scrollView.setFocusable(isFocusable);
    }

    /**
     * Registered in onStart and unregistered in onStop, so input-device changes are handled only
     * while the activity is started.
     */
    private InputManager.InputDeviceListener inputDeviceListener = new ConnectedControllerListener(this);

    final void reloadController() {
        Logger.logDebugMessage(TAG, "reload controller");
        // Each adapter is registered with EventBus, so the old one must be unregistered before it
        // is replaced, or it would keep receiving events.
        if (controllerAdapter != null) {
            EventBus.getDefault().unregister(controllerAdapter);
        }
        controllerAdapter = new ControllerAdapter(this, this);
        // With no controllers the method returns before registering, so an empty adapter is never
        // subscribed or shown.
        if (controllerAdapter.getControllers().size() <= 0) {
            DeviceUtils.showToast(this, R.string.error_no_paired_controllers);
            clearFocusEffect();
            finish();
            return;
        }

        EventBus.getDefault().register(controllerAdapter);
        recyclerView.setAdapter(controllerAdapter);
        // Replaces the count set in onCreate with the adapter's count; for example, 3 controllers
        // format the header string with 3.
        countText.setText(LanguageManager.getFormattedString(this, R.string.link_list_count, controllerAdapter.getItemCount()));
    }

    /**
     * Passes the stored controller id, not the list position, to setSelectedId.
     */
    public void applySelection() {
        controllerAdapter.setSelectedId(selectedId);
    }

    public void selectPosition(int position) {
        this.position = position;
        // position must index an existing controller in the adapter's list; the id is kept so the
        // selection follows the controller rather than its slot.
        selectedId = controllerAdapter.getControllers().get(this.position).getId();
    }

    @Override
    public void itemChangeFocus(View item) {
        // Uses the same effect arguments as onViewFocused, so touch and D-pad focus look alike.
        effectFocus(item, 0.0f, 26.0f);
    }

    @Override
    public void doneAction(JSONObject data, PopupAlertHandler.AlertCode requestCode) {
        switch (requestCode) {
            case KM_COMPLETE:
                // Only KM_COMPLETE acts, scheduling ConnectedControllerEnableTask 200 ms later;
                // every other code is ignored.
                uiHandler.postDelayed(new ConnectedControllerEnableTask(this), 200L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 10 acts: focus is switched off, the onResume focus restore
        // is told to skip, and ConnectedControllerMessageTask is posted 300 ms later.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {

                Logger.logVerboseMessage(TAG, "onActivityResult = " + PGLApplication.isUserTouched);

                setViewsFocusable(false);
                returningFromResult = true;
                uiHandler.postDelayed(new ConnectedControllerMessageTask(this), 300L);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connected_controller);

        Logger.logDebugMessage(TAG, "onCreate");

		// Created here so it exists before onResume adds the first timer.
		disposables = new io.reactivex.disposables.CompositeDisposable();
		// Init Handler
        uiHandler = new com.badoo.mobile.util.WeakHandler();

        rootLayout = findViewById(R.id.rootLayout);
        scrollView = findViewById(R.id.bottom_view);

        // Init Header
        View header = findViewById(R.id.include_added_controllers_header);
        countText = header.findViewById(R.id.countText);

        RelativeLayout levelContainer = header.findViewById(R.id.levelContainer);
        ImageView levelIcon = header.findViewById(R.id.levelIcon);

        remove(levelContainer);
        remove(levelIcon);

        // A tap on the background outside the list closes the screen.
        rootLayout.setOnClickListener((v) -> {
            finish();
        });

        // Initial count taken from DeviceUtils before any adapter exists; reloadController
        // overwrites it in onResume.
        countText.setText(LanguageManager.getFormattedString(this, R.string.link_list_count, DeviceUtils.findControllerIds().length));

        // Init ListView
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RightSpacingDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Subscribes the activity for the code 15 reload event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWarnCall();
        disposables.clear();
        disposables.dispose();
        EventBus.getDefault().unregister(controllerAdapter);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventsMain(CodedValue eventData) {
        Logger.logDebug("eventData = " + eventData.getValue() + ", command = " + eventData.getCode());
        // Code 15 shows the no-controllers toast and rebuilds the list, which finishes the
        // activity if the list is now empty.
        switch (eventData.getCode()) {
			// 15 asks for the controller list to be reloaded
			case 15:
				DeviceUtils.showToast(this, R.string.error_no_paired_controllers);
				reloadController();
				break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Focus and its effect are cleared so no highlight stays on screen while the activity is
        // paused.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        clearFocusEffect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        notResumed = false;
        clearFocusEffect();
        // The list is rebuilt on every resume, so controllers added or removed while the activity
        // was away show up.
        reloadController();
        // Restore the focus on the list once the views are laid out
        io.reactivex.disposables.Disposable d = io.reactivex.Completable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The 200 ms delay gives the new adapter time to lay out its view holders. For
                    // example, position 2 with 3 controllers focuses item 2; position 5 with 3
                    // controllers falls back to item 0; position -1 only focuses the list.
                    Logger.logVerboseMessage(TAG, "position = " + position);
                    if (!returningFromResult) {
                        recyclerView.requestFocus();
                        if (position > -1) {
                            RecyclerView.ViewHolder holder;
                            if (position < controllerAdapter.getControllers().size() && recyclerView.findViewHolderForAdapterPosition(position) != null) {
                                holder = recyclerView.findViewHolderForAdapterPosition(position);
                                DeviceUtils.requestFocusSafely(holder.itemView);
                            } else if (recyclerView.findViewHolderForAdapterPosition(0) != null) {
                                holder = recyclerView.findViewHolderForAdapterPosition(0);
                                DeviceUtils.requestFocusSafely(holder.itemView);
                            }
                        }
                    }
                    // Cleared in every case, so the next resume restores focus normally.
                    returningFromResult = false;
                });
        disposables.add(d);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((InputManager)getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(inputDeviceListener, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((InputManager)getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(inputDeviceListener);
    }


    @Override
    protected void onViewFocused(View v) {
        super.onViewFocused(v);
        // For the list, the effect moves to the item at the stored position, and nothing is drawn
        // when there is no stored position or no view holder. For the root, the effect is drawn
        // only after the first resume. Other views get no effect.
        switch(v.getId()) {
            case R.id.recyclerView:
                if (position > -1) {
                    RecyclerView.ViewHolder vh;
                    vh = recyclerView.findViewHolderForAdapterPosition(position);
                    if (vh == null) {
                        Logger.logDebugMessage(TAG, "View null");
                        return;
                    }
                    v = vh.itemView;
                } else {
                    return;
                }
                break;
            case R.id.rootLayout:
                if (notResumed) {
                    return;
                }
                break;
            default:
                return;
        }
        effectFocus(v, 0.0f, 26.0f);
    }
}
