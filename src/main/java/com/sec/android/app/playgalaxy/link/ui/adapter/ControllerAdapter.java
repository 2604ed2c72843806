/*
 * Lists the game controllers reported by ControllerManager, each with a keyboard or controller
 * icon, a title that adds a player number when names repeat, and a hint driven by its mapped flag.
 * The list is loaded once in the constructor. setSelectedId and the EventBus handler change state
 * and then rebind every row with notifyDataSetChanged. A bound row whose controller id equals
 * selectedId requests focus, and focused rows are reported to the ItemFocusListener.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.ControllerManager;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.ui.holder.ControllerViewHolder;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControllerAdapter extends RecyclerView.Adapter<ControllerViewHolder> {

	private ArrayList<InputDeviceInfo> controllers;
	private ItemFocusListener focusListener;
	private Context context;
	private int selectedId;

	public ControllerAdapter(Context context, ItemFocusListener listener) {
		this.context = context;
		loadControllers(context);
		focusListener = listener;
		selectedId = -1;
	}

	/**
	 * Replaces the list with ControllerManager's devices and numbers controllers that share a
	 * name. The number is 0 when the name is unique, 1 when no earlier entry has the name, and 2
	 * when one does. For names A, A, A the players are 1, 2, 2; for A, B they are 0, 0. Null
	 * entries are skipped both as the subject and as the comparison.
	 */
	private void loadControllers(Context context) {
		boolean multiple = false;
		if (controllers != null) {
			controllers.clear();
		}
		controllers = ControllerManager.getGameControllers(context).getDevices();
		for (int i = 0; i < controllers.size(); i++) {
			multiple = false;
			int num = 1;
			InputDeviceInfo controller = controllers.get(i);
			for (int j = 0; j < controllers.size(); j++) {
				InputDeviceInfo other = controllers.get(j);
				if (other == null || controller == null || j == i) {
					continue;
				}
				if (TextUtils.equals(controller.getName(), other.getName())) {
					multiple = true;
					if (j < i) {
						num = 2;
						break;
					}
				}
			}
			if (controller != null)
				controller.setPlayer((multiple ? num : 0));
		}
	}

	@Override
	public int getItemCount() {
		return controllers.size();
	}

	@Override
	public void onBindViewHolder(@NonNull ControllerViewHolder holder, final int pos) {
		final InputDeviceInfo controller = controllers.get(pos);
		if (controller == null) {
			Logger.logWarn("controller null!!!");
		} else {
			// Only InputDevice.SOURCE_MOUSE gets the keyboard image; every other type value falls
			// through to the controller image.
			final int type = controller.getType();
			switch (type) {
				case InputDevice.SOURCE_MOUSE:
					holder.setIconResource(R.drawable.controller_default_keyboard_image);
					break;
				default:
					holder.setIconResource(R.drawable.controller_default_controller_image);
					break;
			}
			// A player number above 0 is appended in parentheses, so a controller with player 2
			// shows its name followed by (2).
			holder.setTitle(controller.getPlayer() > 0 ? controller.getName() + "(" + controller.getPlayer() + ")" : controller.getName());
			// selectedId is matched against the controller id, not the adapter position. -1
			// means nothing is selected.
			if (selectedId != -1 && controller.getId() == selectedId)
				DeviceUtils.requestFocusSafely(holder.itemView);

			holder.setHintVisible(controller.getMapped());
			holder.setControllerInfo(controller);
			// Only gaining focus is reported; losing focus does not notify the listener.
			holder.itemView.setOnFocusChangeListener((view, focused) -> {
				if (focused) {
					focusListener.itemChangeFocus(view);
				}
			});
		}
	}

	@NonNull
	@Override
	public ControllerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_controller_grid_item, parent, false);
		return new ControllerViewHolder(context, view);
	}

	/**
	 * Returns the adapter's own list, so changes made to it show up in the rows after the next
	 * notify.
	 */
	public ArrayList<InputDeviceInfo> getControllers() {
		return controllers;
	}

	/**
	 * Rebinds all rows so the holder whose controller id matches can request focus; -1 selects
	 * none.
	 */
	public void setSelectedId(int id) {
		selectedId = id;
		notifyDataSetChanged();
	}

	// event bus receive method
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEventsMain(CodedValue eventData) {
		Logger.logDebug("eventData = " + eventData.getValue() + ", command = " + eventData.getCode());
		switch (eventData.getCode()) {
			// Code 17 carries a Pair of a device descriptor String and a Boolean mapped flag.
			// Every controller with that descriptor takes the flag, then all rows rebind to update
			// their hints. Other codes are ignored.
			case 17: {
				Pair data = (Pair) eventData.getValue();
				for (InputDeviceInfo controller : controllers) {
					// Null entries are skipped, as in loadControllers and onBindViewHolder.
					if (controller != null && TextUtils.equals(controller.getDescriptor(), (String) data.first)) {
						controller.setMapped((Boolean) data.second);
					}
				}
				notifyDataSetChanged();
				break;
			}
			default: {
				break;
			}
		}

	}


}
