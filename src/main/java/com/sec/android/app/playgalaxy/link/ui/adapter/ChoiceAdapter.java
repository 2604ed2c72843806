/*
 * Shows a list of strings as selectable rows, marking the row at selectedIndex with a check icon,
 * a distinct text color and a focus request. Clicks go to the PositionSelectListener as adapter
 * positions. Focus changes go to the ItemFocusListener and scroll the RecyclerView to the focused
 * row. The selection changes only through setSelectedIndex, and rows reflect it when they are next
 * bound.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.util.ArrayList;

public class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private ArrayList<String> items;
	private PositionSelectListener clickListener;
	private ItemFocusListener listener;
	/**
	 * Position of the selected row, compared with the bind position, so a value outside 0..size-1
	 * marks no row.
	 */
	private int selectedIndex;
	private RecyclerView recyclerView;

	public ChoiceAdapter(Context context, ArrayList<String> itemList, RecyclerView recyclerView, ItemFocusListener listener, PositionSelectListener clickListener, int selectedIndex) {
		this.listener = listener;
		items = itemList;
		this.clickListener = clickListener;
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.recyclerView = recyclerView;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_choice_list_item, parent, false);
		return new ChoiceViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
		if (holder instanceof ChoiceViewHolder) {
			if (pos == selectedIndex) {
				// Binding the selected row requests focus for its container, so a rebind moves
				// input focus onto it.
				DeviceUtils.requestFocusSafely(((ChoiceViewHolder) holder).container);
				((ChoiceViewHolder) holder).check.setVisibility(View.VISIBLE);
				// selected text color
				((ChoiceViewHolder) holder).label.setTextColor(context.getResources().getColor(2131099828, context.getTheme()));
			} else {
				((ChoiceViewHolder) holder).check.setVisibility(View.INVISIBLE);
				// unselected text color
				((ChoiceViewHolder) holder).label.setTextColor(context.getResources().getColor(2131099871, context.getTheme()));
			}
			((ChoiceViewHolder) holder).label.setText(items.get(pos));
			((ChoiceViewHolder) holder).container.setVisibility(View.VISIBLE);
			((ChoiceViewHolder) holder).container.setOnClickListener(view -> clickListener.onPositionSelected(pos));
			((ChoiceViewHolder) holder).container.setOnFocusChangeListener((view, hasFocus) -> {
				// Each lambda captures pos from this bind. Gaining focus reports the container and
				// scrolls to that position, while losing focus reports null.
				if (hasFocus) {
					listener.itemChangeFocus(view);
					recyclerView.smoothScrollToPosition(pos);
				} else {
					listener.itemChangeFocus(null);
				}

			});
		}
	}

	/**
	 * Only stores the index and redraws nothing; rows change when they are rebound, for example
	 * after the caller calls notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Holds the container, label and check views, looked up once for each row inflated from
	 * layout_choice_list_item.
	 */
	static class ChoiceViewHolder extends RecyclerView.ViewHolder {

		TextView label;
		ImageView check;
		RelativeLayout container;

		ChoiceViewHolder(@NonNull View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.layout_choice_item_container);
			label = itemView.findViewById(R.id.choice_item_label);
			check = itemView.findViewById(R.id.choice_item_check);
		}

	}
}
