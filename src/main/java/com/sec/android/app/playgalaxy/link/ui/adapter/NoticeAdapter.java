/*
 * Shows notices as expandable rows with an endless-scroll load trigger, drawing a null list entry
 * as a progress row. The constructor attaches an EndlessScrollListener when the layout manager is
 * a LinearLayoutManager. That listener writes totalCount and firstVisible, reads threshold,
 * endReached and loadMoreListener, and sets loading after a trigger. Callers call onLoadComplete
 * after each load to allow the next trigger, and setEndReached to stop triggers. Clicking a row
 * toggles its expansion and marks it read, and both focus and click update selectedPosition.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.MenuEntry;
import com.sec.android.app.playgalaxy.link.ui.NoticeActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback2.TriggerListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final int typeNotice = 1;
	/**
	 * totalCount, loading, threshold, endReached, loadMoreListener and firstVisible are
	 * package-private because EndlessScrollListener reads and writes them directly.
	 */
	int totalCount;
	boolean loading;
	/**
	 * Number of rows that may remain past the visible ones before a load fires. With 20 items, 5
	 * on screen and the first visible at 13, the check 20-5=15 <= 13+2 triggers a load.
	 */
	int threshold = 2;
	boolean endReached;
	TriggerListener loadMoreListener;
	int firstVisible;
	private NoticeActivity activity;
	private ItemFocusListener focusListener;
	private ArrayList<MenuEntry> notices;
	/**
	 * Last position clicked or focused, read through getSelectedPosition.
	 */
	private int selectedPosition = 0;
	private RecyclerView recyclerView;
	private final int typeLoading = 0;

	public NoticeAdapter(NoticeActivity activity, ArrayList<MenuEntry> itemList, RecyclerView recyclerView, ItemFocusListener listener) {
		notices = itemList;
		this.activity = activity;
		focusListener = listener;
		this.recyclerView = recyclerView;
		endReached = false;
		// With any other layout manager no scroll listener is added, so loadMoreListener is never
		// triggered.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new EndlessScrollListener(this, layoutManager));
		}
	}

	/**
	 * Flips the expanded flag, clears the unread flag, focuses the clicked view and redraws this
	 * holder in place through bindItemState without notifying the adapter.
	 */
	private void onItemClicked(NoticeViewHolder holder, View view, int position) {
		MenuEntry data = notices.get(position);
		data.setExpanded(!data.isExpanded());
		Logger.logDebug("Noti " + data.getId() + " set new false");
		data.setUnread(false);
		DeviceUtils.requestFocusSafely(view);
		bindItemState(holder, data, position);
	}

	private void bindItemState(NoticeViewHolder holder, MenuEntry data, int position) {
		// Only the last row gets the notice_detail_img background on its detail area. Other rows
		// clear it, which matters because holders are recycled.
		if (getItemCount() - 1 == position) {
			holder.detailLayout.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.notice_detail_img, null));
		} else {
			holder.detailLayout.setBackground(null);
		}
		if (data.isExpanded()) {
			holder.detailLayout.setVisibility(View.VISIBLE);
			// An expanded row reports its summary area to the focus listener rather than its
			// container.
			focusListener.itemChangeFocus(holder.summaryLayout);
			holder.newIcon.setVisibility(View.GONE);
			holder.expandIcon.setBackground(null);
			holder.expandIcon.setImageResource(R.drawable.collapse_focus);
		} else {
			// The new icon is visible only on collapsed unread rows; expanding a row hides it.
			if (data.isUnread()) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.GONE);
			}
			holder.detailLayout.setVisibility(View.GONE);
			holder.expandIcon.setBackground(null);
			holder.expandIcon.setImageResource(R.drawable.ic_slide_open_focus);
		}
	}

	@Override
	public int getItemCount() {
		return notices.size();
	}

	public void setLoadMoreListener(TriggerListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry becomes a progress row; every other entry is a notice row.
		return (notices.get(position) != null ? typeNotice : typeLoading);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == typeNotice) {
			View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_item, parent, false);
			holder = new NoticeViewHolder(rootView);
		} else {
			View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
			holder = new LoadingViewHolder(rootView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof NoticeViewHolder) {
			final MenuEntry data = notices.get(position);
			NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
			noticeViewHolder.titleView.setText(data.getTitle());
			noticeViewHolder.dateView.setText(data.getDate());
			noticeViewHolder.bodyView.setText(data.getBody());
			// The icon image is chosen here from the unread flag, and bindItemState then sets its
			// visibility.
			if (data.isUnread()) {
				noticeViewHolder.newIcon.setImageResource(R.drawable.new_icon);
			} else {
				noticeViewHolder.newIcon.setImageDrawable(null);
			}
			bindItemState(noticeViewHolder, data, position);
			noticeViewHolder.container.setOnClickListener((view) -> {
				onItemClicked(noticeViewHolder, view, position);
				selectedPosition = position;
				recyclerView.smoothScrollToPosition(position);
			});
			// Focus updates selectedPosition and scrolls to the row. An expanded row reports its
			// summary area, and losing focus reports null.
			noticeViewHolder.container.setOnFocusChangeListener((view, hasFocus) -> {
				if (hasFocus) {
					selectedPosition = position;
					if (!data.isExpanded()) {
						focusListener.itemChangeFocus(view);
					} else {
						focusListener.itemChangeFocus(noticeViewHolder.summaryLayout);
					}
					recyclerView.smoothScrollToPosition(position);
				} else {
					focusListener.itemChangeFocus(null);
				}
			});
		} else {
			LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
			viewHolder.progressBar.setIndeterminate(true);
		}

	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	static class NoticeViewHolder extends RecyclerView.ViewHolder {

		TextView titleView;
		TextView bodyView;
		TextView dateView;
		ImageView newIcon;
		ImageView expandIcon;
		RelativeLayout container;
		LinearLayout detailLayout;
		LinearLayout summaryLayout;

		NoticeViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.layout_notice_root);
			titleView = itemView.findViewById(R.id.notice_item_title);
			dateView = itemView.findViewById(R.id.notice_item_date);
			bodyView = itemView.findViewById(R.id.notice_item_body);
			newIcon = itemView.findViewById(R.id.notice_new_icon);
			expandIcon = itemView.findViewById(R.id.notice_expand_icon);
			detailLayout = itemView.findViewById(R.id.layout_notice_item_bottom);
			summaryLayout = itemView.findViewById(R.id.layout_notice_item_top);
		}

	}

	public void setEndReached(){
		this.endReached = true;
	}

	/**
	 * Clears loading so the scroll listener may trigger again.
	 */
	public void onLoadComplete() {
		loading = false;
	}

	static class LoadingViewHolder extends RecyclerView.ViewHolder {

		ProgressBar progressBar;

		LoadingViewHolder(View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.loadmore_progressbar_item);
		}

	}
}
