/*
 * Shows search results as a grid of cards preceded by headerCount placeholder rows, highlighting
 * the query inside each card title. Positions below headerCount are headers, and a card's entry
 * index is its position minus headerCount. Card focus records focusedPosition and a row counter,
 * scrolling the RecyclerView by whole card heights when the row changes. Clicks go to the
 * PositionSelectListener, and busy blocks repeats until setBusy(false). While enabled is false,
 * focus does no scrolling, clicks are ignored and touching a card calls refreshGameList on the
 * GameListActivity context.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.GlideUtils;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TypedRequestBuilder;
import com.sec.android.app.playgalaxy.link.model.MediaEntry;
import com.sec.android.app.playgalaxy.link.ui.GameListActivity;
import com.sec.android.app.playgalaxy.link.ui.holder.CardViewHolder;
import com.sec.android.app.playgalaxy.link.ui.holder.PlaceholderViewHolder;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final int typeHeader = 1;
	private final int typeItem = 2;
	private Context context;
	private List<MediaEntry> items;
	private ItemFocusListener listener;
	private String query;
	private ArrayList<MediaEntry> filteredItems;
	private PositionSelectListener clickListener;
	/**
	 * Index into items of the focused card, or -1 for none; a card whose index matches requests
	 * focus when bound.
	 */
	private int focusedPosition;
	private int scrollOffset;
	private int headerCount;
	private int[] placeholderImages = {R.drawable.card_img_ad0, R.drawable.card_img_ad1, R.drawable.card_category_placeholder_img};
	/**
	 * Row of the last focused card, computed as position / 3; it starts at 1.
	 */
	private int currentRow;
	private RecyclerView recyclerView;
	private boolean busy = false;
	private boolean enabled = true;

	public SearchResultAdapter(Context context, List<MediaEntry> itemList, int headerCount, ItemFocusListener listener, PositionSelectListener clickListener) {
		this.context = context;
		items = itemList;
		this.listener = listener;
		query = "";
		filteredItems = new ArrayList<MediaEntry>();
		this.clickListener = clickListener;
		currentRow = 1;
		focusedPosition = -1;
		scrollOffset = 0;
		this.headerCount = headerCount;
	}

	@Override
	public int getItemCount() {
		return (items.size() + headerCount);
	}

	/**
	 * Copies newItemList into filteredItems, stores the query used for highlighting, resets the
	 * focus index and scrolls to the top, then rebinds every row.
	 */
	public void setData(List<MediaEntry> newItemList, String query) {
		filteredItems.clear();
		setFocusedPosition(-1);
		filteredItems.addAll(newItemList);
		this.query = query;
		notifyDataSetChanged();
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	@Override
	public int getItemViewType(int position) {
		return (position < headerCount ? typeHeader : typeItem);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == typeHeader) {
			View rootView = LayoutInflater.from(context).inflate(R.layout.layout_placeholder_grid_item, parent, false);
			return new PlaceholderViewHolder(rootView);
		} else {
			// The parent is kept so card listeners can scroll it; it is set only once a card
			// holder has been created.
			recyclerView = (RecyclerView) parent;
			View rootView = LayoutInflater.from(context).inflate(R.layout.layout_card_grid_item, parent, false);
			return new CardViewHolder(rootView);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		Logger.logDebug("position = " + position);
		// Header rows keep their placeholder and get no listeners.
		if (position <= (headerCount - 1)) {  // Header
			return;
		}
		final int index = position - headerCount;
		Logger.logVerbose("index = " + index);
		CardViewHolder viewHolder = (CardViewHolder) holder;

		if (index == focusedPosition) {
			DeviceUtils.requestFocusSafely(viewHolder.card);
		}

		viewHolder.card.setOnFocusChangeListener((view, hasFocus) -> {
			if (hasFocus && listener != null && enabled) {
				recyclerView.scrollToPosition(position);
				focusedPosition = index;
				// Position 7 gives row 2. Coming from row 1 the grid scrolls down by one card
				// height, and coming from row 4 it scrolls by minus two heights.
				int row = position / 3;
					if (row != currentRow) {
						scrollOffset = (row - currentRow) * viewHolder.rootView.getHeight();
						recyclerView.scrollBy(0, scrollOffset);
						currentRow = row;
					}
				listener.itemChangeFocus(view);
			} else if (!hasFocus && listener != null) {
				listener.itemChangeFocus(null);
			}
		});
		viewHolder.card.setOnClickListener((view) -> {
			if (clickListener != null) {
				// busy is set before the callback, so further clicks are dropped until
				// setBusy(false).
				if (enabled && !busy) {
					busy = true;
					clickListener.onPositionSelected(position);
				}
			}
		});
		// Returning true while disabled consumes the touch, so no click follows from it.
		viewHolder.card.setOnTouchListener((view, motionEvent) -> {
			if (!enabled) {
				GameListActivity activity = (GameListActivity) context;
				activity.refreshGameList();
				return true;
			}
			return false;
		});

		// Positions past the end of items keep their listeners but get no content.
		if (index >= items.size()) {
			return;
		}
		MediaEntry item = items.get(index);
		viewHolder.subtitleText.setText(item.getPath());
		String label = item.getName();
		if (!query.isEmpty()) {
			// Matching ignores case and colors only the first occurrence; query ta in label Guitar
			// colors characters 3 and 4.
			int matchStart = label.toLowerCase().indexOf(query.toLowerCase());
			SpannableStringBuilder spannable = new SpannableStringBuilder(label);
			if (matchStart >= 0) {
				spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.highlight_color)), matchStart, matchStart + query.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE	);
			}
			viewHolder.titleText.setText(spannable);
		} else {
			viewHolder.titleText.setText(label);
		}
		if (item.getThumbnail() != null) {
			item.setThumbnail(item.getThumbnail());
			// Thumbnails starting with http are loaded through Glide with the category
			// placeholder; other strings are decoded as Base64 image bytes into a bitmap.
			if (item.getThumbnail().startsWith("http") || item.getThumbnail().length() == 0) {
				TypedRequestBuilder<Drawable> builder = GlideUtils.getRequestManager(context).load(item.getThumbnail());
				builder.setPlaceholder(placeholderImages[2]);
				builder.into(viewHolder.leftIcon);
			} else {
				byte[] encodeByte = Base64.decode(item.getThumbnail(), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
				viewHolder.leftIcon.setImageBitmap(bitmap);
			}
		}
		if (item.isFavorite()){
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.rightIcon.setVisibility(View.INVISIBLE);
		}

		// Each card's view id is its adapter position, and its right focus target is the id of the
		// next position.
		viewHolder.card.setId(position);
		viewHolder.card.setNextFocusRightId(position + 1);
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	/**
	 * Touch input drops the saved focus index, so a rebind does not pull focus back to a card.
	 */
	public void setTouchMode(boolean touchMode) {
		if (touchMode)
			focusedPosition = -1;
	}

	public int getFocusedPosition() {
		return focusedPosition;
	}

	/**
	 * Also jumps the list to the top whenever the RecyclerView is known, including when called
	 * from setData.
	 */
	public void setFocusedPosition(int focusedPosition) {
		this.focusedPosition = focusedPosition;
		if (recyclerView != null)
			recyclerView.scrollToPosition(0);
	}
}
