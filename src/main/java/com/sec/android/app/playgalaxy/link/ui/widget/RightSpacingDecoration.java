/*
 * Gives every RecyclerView item except the last a right margin of the app_list_item_spacing
 * dimension, so space appears only between neighbours. Example: with 4 items, positions 0 to 2 get
 * it.
 */
package com.sec.android.app.playgalaxy.link.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy_link.R;

public class RightSpacingDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public RightSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter must be set whenever offsets are computed.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = context.getResources()
                    .getDimensionPixelSize(R.dimen.app_list_item_spacing);
        }
    }
}
