package com.sec.android.app.playgalaxy.link.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the owner for more notices while scrolling and shares its paging fields directly.
 */
class EndlessScrollListener extends RecyclerView.OnScrollListener {

	final LinearLayoutManager layoutManager;
	final NoticeAdapter owner;

	EndlessScrollListener(NoticeAdapter adapter, LinearLayoutManager manager) {
		layoutManager = manager;
		owner = adapter;
	}

	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		owner.firstVisible = layoutManager.findFirstVisibleItemPosition();
		owner.totalCount = layoutManager.getItemCount();
		// loading blocks another trigger until onLoadComplete clears it. endReached stops triggers
		// for good. loading is set even when no listener is attached. Triggers once the rows
		// shown reach within threshold of the last one.
		if (!owner.loading && !owner.endReached && owner.totalCount - layoutManager.getChildCount() <= owner.firstVisible + owner.threshold) {
			if (owner.loadMoreListener != null) {
				owner.loadMoreListener.onTriggered();
			}
			owner.loading = true;
		}
	}

}
