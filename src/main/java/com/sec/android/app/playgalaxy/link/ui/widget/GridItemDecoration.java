/*
 * Adds grid spacing around each RecyclerView item from its adapter position and the span count,
 * splitting totalSpace across columns so every horizontal gap between neighbours equals
 * totalSpace. With includeEdge the outer edges get spacing too and verticalSpace pads the rows;
 * without it the outer edges stay flush.
 */
package com.sec.android.app.playgalaxy.link.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.util.Logger;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int totalSpace;
    private int verticalSpace;
    private boolean includeEdge;

    public GridItemDecoration(int spanCount, int totalSpace, int verticalSpace, boolean includeEdge) {
        this.spanCount = spanCount;
        this.totalSpace = totalSpace;
        this.includeEdge = includeEdge;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        Logger.logDebug("position = " + position + ", column = " + column);

        if (includeEdge) {
            // Example with spanCount 3 and totalSpace 30: the columns get left/right 30/10, 20/20
            // and 10/30, so each inner gap is 10+20 = 30 and each outer edge is 30; integer
            // division cannot break these sums.
            outRect.left = totalSpace - column * totalSpace / spanCount; // totalSpace - (column * ((1f / spanCount) * totalSpace))
            outRect.right = (column + 1) * totalSpace / spanCount; // (column + 1) * ((1f / spanCount) * totalSpace)
            if (position < spanCount) { // top edge
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace; // item bottom
        } else {
            // In the same example, columns get 0/20, 10/10 and 20/0; rows after the first get
            // totalSpace on top, not verticalSpace.
            outRect.left = column * totalSpace / spanCount; // column * ((1f / spanCount) * totalSpace)
            outRect.right = totalSpace - (column + 1) * totalSpace / spanCount; // totalSpace - ((column + 1) * ((1f / spanCount) * totalSpace))
            if (position >= spanCount) {
                outRect.top = totalSpace; // item top
            }
        }
    }

}
