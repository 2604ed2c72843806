/*
 * A GridLayoutManager that recolors item text by row as the list scrolls and pads the scroll
 * offset it reports. During each vertical scroll, and again when scrolling settles,
 * updateRowHighlight reads the screen position of each child's "card"-tagged view to pick a
 * highlighted row. It then paints that row's title and description white and the other rows
 * dimmed. plainMode turns off the recoloring but not the row tracking.
 */
package com.sec.android.app.playgalaxy.link.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy_link.R;

public class CenterScaleGridView extends GridLayoutManager {
    private final Context context;

    private CardView cardView;
    private View firstItemView;
    private int[] location = new int[2];
    private boolean plainMode;
    private PositionSelectListener listener;
    /**
     * Stored as row-plus-one but compared against 0-based row indexes, so it names the row below
     * the last card found above the 120 px line; it is reset to 1 before each scroll.
     */
    private int highlightedRow = 1;
    /**
     * Kept between calls, so while the first child is a card the last measured non-card height
     * still applies; 0 until one is seen.
     */
    private int cardHeight = 0;

    public CenterScaleGridView(Context context, int spanCount, boolean plainMode) {
        super(context, spanCount);
        this.context = context;
        this.plainMode = plainMode;
    }

    private void updateRowHighlight() {
        TextView titleTv, descTv;
        CardView cardView;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            titleTv = child.findViewById(R.id.item_settings_tv_title);
            descTv = child.findViewById(R.id.item_settings_tv_desc);
            cardView = child.findViewWithTag("card");
            if (cardView != null) {
                cardView.getLocationOnScreen(location);
                // Example: the child at index 4 with its card at screen y=80 gives 4/3+1 = 2, so
                // children 6 to 8 turn white. Rows are counted in threes here, whatever the span
                // count. Children are visited in order, so those colored before a later match were
                // compared against the earlier value.
                if (location[1] < 120) {
                    this.highlightedRow = i / 3 + 1;
                }
            }
            // In plainMode highlightedRow is still updated above, but colors are left alone;
            // children lacking either text view are skipped too.
            if (plainMode || titleTv == null || descTv == null) {
                continue;
            }
            // Rows other than the highlighted one get a dimmed text color
            int newColor = (i / 3 == this.highlightedRow)
                    ? Color.WHITE
                    : 0xCCFAFAFA;
            titleTv.setTextColor(newColor);
            descTv.setTextColor(newColor);
        }
    }

    public boolean isCardLayout() {
        firstItemView = getChildAt(0);
        cardView = firstItemView.findViewWithTag("card");

        // True when the first child holds a card or its Y is not greater than 0; getChildAt(0)
        // must not be null when this is called.
        return cardView != null || !(firstItemView.getY() > 0);
    }

    public void setListener(PositionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no card above the line, row index 1 stays highlighted.
        this.highlightedRow = 1;
        // Only passes through when getOrientation() returns VERTICAL; otherwise returns 0 without calling
        // the superclass.
        if (getOrientation() == VERTICAL) {
            updateRowHighlight();
            return super.scrollVerticallyBy(dy, recycler, state);
        }
        return 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        firstItemView = getChildAt(0);

        if (firstItemView != null) {
            cardView = firstItemView.findViewWithTag("card");
            if (cardView == null) {
                // A first child without a card, such as a header 200 px tall, adds its height
                // (200) to the offset the superclass computes.
                cardHeight = firstItemView.getHeight();
            }
        }

        return super.computeVerticalScrollOffset(state) + cardHeight;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Runs once more when scrolling stops, so the colors match the final resting position.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateRowHighlight();
        }
    }
}
