/*
 * Binds SessionInfo entries to expandable link rows. The id is the title, the host is shown unless
 * the session is pinned, and a badge marks secure sessions. Tapping a row's icon flips its active
 * flag and rebinds that row, which swaps the icon background and shows or hides the left panel
 * with the session label.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.SessionInfo;
import com.sec.android.app.playgalaxy.link.ui.holder.ItemViewHolder;

import java.util.ArrayList;

public class GameLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<SessionInfo> items;

	public GameLinkAdapter(ArrayList<SessionInfo> data) {
		items = data;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_link_item, parent, false);
		return new ItemViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		ItemViewHolder viewHolder = (ItemViewHolder) holder;
		final SessionInfo data = items.get(position);
		viewHolder.titleText.setText(data.getId());
		if (data.isPinned()) {
			viewHolder.subtitleText.setVisibility(View.GONE);
		} else {
			viewHolder.subtitleText.setVisibility(View.VISIBLE);
			viewHolder.subtitleText.setText(data.getHost());
		}
		if (data.isSecure()) {
			viewHolder.badgeImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.badgeImage.setVisibility(View.GONE);
		}

		if (data.isActive()) {
			viewHolder.iconImage.setBackgroundResource(R.drawable.collapse_focus);
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.detailText.setText(data.getLabel());
			// The right panel is shown only for rows that are both active and secure.
			if (data.isSecure()) {
				viewHolder.rightPanel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightPanel.setVisibility(View.GONE);
			}
		} else {
			// collapsed background resource
			viewHolder.iconImage.setBackgroundResource(2131623965);
			viewHolder.leftPanel.setVisibility(View.GONE);
		}

		// The lambda captures this bind's position and SessionInfo, so notifyItemChanged redraws
		// the row that was bound here.
		viewHolder.iconImage.setOnClickListener(view -> {
			data.setActive(!data.isActive());
			notifyItemChanged(position);
		});
	}
}
