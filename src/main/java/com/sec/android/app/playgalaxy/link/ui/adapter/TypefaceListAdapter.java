/*
 * Backs a list view of ToggleSetting entries in which one index is drawn as selected, with a check
 * icon, the on color and the medium typeface. The other rows use the off color and the regular
 * typeface. Labels pass through DeviceUtils.translateIfNeeded with each entry's locked flag. Focus
 * and click move selectedIndex to the row only when the matching listener was given, so rows built
 * with the three-argument constructor do not change the selection themselves.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.ToggleSetting;
import com.sec.android.app.playgalaxy.link.ui.holder.ItemViews;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.util.List;

public class TypefaceListAdapter extends BaseAdapter {

	private PositionSelectListener clickListener;
	private ItemFocusListener focusListener;

	private List<ToggleSetting> items;
	private Context context;
	private int selectedIndex;

	public TypefaceListAdapter(Context context, List<ToggleSetting> itemList, int selectedIndex) {
		items = itemList;
		this.context = context;
		this.selectedIndex = selectedIndex;
	}

	public TypefaceListAdapter(Context context, List<ToggleSetting> itemList, ItemFocusListener focusListener, PositionSelectListener clickListener) {
		items = itemList;
		this.context = context;
		// Starts with the first row selected.
		this.selectedIndex = 0;
		this.focusListener = focusListener;
		this.clickListener = clickListener;
	}

	public String getLabel(int position) {
		return DeviceUtils.translateIfNeeded(items.get(position).getName(), items.get(position).isLocked(), context);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemViews views;
		// A row is inflated once and its label and icon are cached in an ItemViews tag, which is
		// reused when the list passes back a recycled view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_settings_font_item, parent, false);
			views = new ItemViews();
			views.label = view.findViewById(R.id.font_item_label);
			views.icon = view.findViewById(R.id.font_item_check);
			view.setTag(views);
		} else {
			views = (ItemViews) view.getTag();
		}

		// Listeners are set again on every call, so a recycled view reports the position it now
		// shows.
		view.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus && focusListener != null) {
				selectedIndex = position;
				focusListener.itemChangeFocus(v);
			}
		});

		view.setOnClickListener(v -> {
			if (clickListener != null) {
				selectedIndex = position;
				clickListener.onPositionSelected(position);
			}
		});

		ToggleSetting item = items.get(position);
		String label = item.getName();
		views.label.setText(DeviceUtils.translateIfNeeded(label, item.isLocked(), context));
		// Writes the selection into the model: each bind sets the entry's enabled flag to whether
		// it is the selected row.
		item.setEnabled(selectedIndex == position);
		if (item.isEnabled()) {
			views.icon.setVisibility(View.VISIBLE);
			views.label.setTextColor(view.getResources().getColor(R.color.text_color_on));
			views.label.setTypeface(PGLApplication.getInstance().getMediumTypeface());
		} else {
			views.icon.setVisibility(View.INVISIBLE);
			views.label.setTextColor(view.getResources().getColor(R.color.text_color_off));
			views.label.setTypeface(PGLApplication.getInstance().getRegularTypeface());
		}

		return view;
	}

}
