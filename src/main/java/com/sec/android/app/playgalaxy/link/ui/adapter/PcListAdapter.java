/*
 * Shows saved PC profiles as focusable rows in a RecyclerView. Once there are three or more PCs, a
 * spacer row leads the list and the final PC row gets a right margin, so adapter positions are
 * shifted by headerCount before pcList is read. Each bound row reports main-container clicks to
 * PositionSelectListener and side-container clicks to PositionChangeListener. Focus changes go to
 * ItemFocusListener and ScrollStateListener. setRestorePosition and setPressedPosition only take
 * effect when the affected row is next bound.
 */
package com.sec.android.app.playgalaxy.link.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.ui.holder.PcViewHolder;
import com.sec.android.app.playgalaxy.link.ui.holder.PlaceholderViewHolder;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionChangeListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.ui.callback2.ScrollStateListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.List;

public class PcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The caller's list is stored as given, not copied, and is read on every count, type and bind
     * call, so the caller's later edits show once the adapter is notified.
     */
    private List<ControllerProfile> pcList;
    private ScrollStateListener focusListener;
    private boolean clickEnabled = true;

    private ItemFocusListener itemFocusHandler;
    private Context context;
    /**
     * Index into pcList, not an adapter position, whose row is drawn pressed if its profile is
     * pinned; -1 matches no row.
     */
    private int pressedPosition;
    private PositionSelectListener itemClickListener;
    private PositionChangeListener itemActionListener;
    private String pcName;
    /**
     * Index into pcList whose side container requests focus each time that row is bound; -1
     * matches none.
     */
    private int restorePosition;
    private final int viewTypeSpacer = 1;
    private final int viewTypeNormal = 2;
    private final int viewTypeLast = 3;
    /**
     * Number of spacer rows before the first PC. getItemCount rewrites it, and getItemViewType and
     * onBindViewHolder read whatever value it last set.
     */
    private int headerCount = 1;

    public PcListAdapter(Context context,
                         List<ControllerProfile> pcList, ScrollStateListener focusListener,
                         ItemFocusListener itemFocusHandler, PositionSelectListener itemClickListener,
                         PositionChangeListener itemActionListener) {
        this.pcList = pcList;
        this.focusListener = focusListener;
        this.context = context;
        this.itemFocusHandler = itemFocusHandler;
        this.itemClickListener = itemClickListener;
        this.itemActionListener = itemActionListener;
        this.pressedPosition = -1;
        this.pcName = "";
        this.restorePosition = -1;
    }

    @Override
    public int getItemCount() {
        // A leading spacer item is only added once there are at least three PCs
        if(pcList.size() < 3) {
            headerCount = 0;
            return pcList.size();
        }
        headerCount = 1;
        return pcList.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 4 PCs: position 0 is the spacer, positions 1 to 3 are normal, and position
        // 4 equals the list size, so the final PC gets the last type.
        if(pcList.size() < 3) {
            return viewTypeNormal;
        }
        if (position < headerCount) {
            return viewTypeSpacer;
        } else if (position == pcList.size()) {
            return viewTypeLast;
        } else {
            return viewTypeNormal;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeSpacer) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pc_list_empty_view, parent, false);
            return new PlaceholderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pc_list_item_window, parent, false);
            // Only the final row gets a 25-pixel right margin, set on its layout params before the
            // holder is returned.
            if (viewType == viewTypeLast) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.rightMargin = 25;
            }
            PcViewHolder pcViewHolder = new PcViewHolder(view);
            // A lone PC gets no focus background on its main container, while longer lists use the
            // focus drawable; applyStatusStyle in the unpressed bind branch later replaces it with
            // the item background.
            if(pcList.size() == 1) {
                pcViewHolder.container.setBackground(null);
            } else {
                pcViewHolder.container.setBackgroundResource(R.drawable.bg_pc_row_focus);
            }
            return pcViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.logDebug("position = " + position);
        // Spacer positions carry no data. Example with 4 PCs: position 0 returns here and position
        // 1 binds index 0.
        if (position <= headerCount - 1) {
            return;
        }
        int index = position - headerCount;
        PcViewHolder pcViewHolder = (PcViewHolder) holder;
        ControllerProfile profile =  pcList.get(index);

        // pcName only keeps the name of the most recently bound row.
        pcName = profile.getName();
        // Using the list index as the container id lets the previous row's side container aim its
        // right focus at this row by number.
        pcViewHolder.container.setId(index);
        pcViewHolder.setName(pcName);

        int status = profile.getMode();

        Logger.logDebug("PC name = " + profile.getName() + ", status = " + status + "mode: " + profile.isEnabled());
        pcViewHolder.setStatus(status);
        // The "move to delete" hint shows on rows that are not enabled.
        pcViewHolder.setSubtitleVisible(!profile.isEnabled());

        pcViewHolder.container.setClickable(true);
        pcViewHolder.container.setFocusable(true);
        pcViewHolder.container.setNextFocusRightId(R.id.pc_item_delete_container);
        // Whole-row focus listener, using position and status as captured at bind time. Gaining
        // focus reports the view to itemFocusHandler. Only the final row, when a spacer exists,
        // also asks the activity to scroll, and that cast needs context to be a MainActivity.
        // Losing focus only reaches focusListener.
        pcViewHolder.setFocusListener((view, hasFocus) -> {
            if(hasFocus) {
                if (position == pcList.size()) {
                    ((MainActivity)context).scrollToPosition(position);
                }
                itemFocusHandler.itemChangeFocus(view);
            }
            if(pcList != null) {
                focusListener.onPcFocusChanged(status, hasFocus);
            }

        });

        if(index == restorePosition) {
            DeviceUtils.requestFocusSafely(pcViewHolder.focusContainer);
        }
        // Right focus from a side container goes to the next row's container id, and the last row
        // wraps to id 0, the first row. Example with 3 PCs: index 1 points to 2 and index 2 points
        // to 0.
        if(index == pcList.size()-1) {
            Logger.logDebug("SIZE PC = " + (pcList.size()-1));
            pcViewHolder.focusContainer.setNextFocusRightId(0);
        } else {
            pcViewHolder.focusContainer.setNextFocusRightId(index+1);
        }

        // Unlike the whole-row listener, this one also clears itemFocusHandler with null when
        // focus is lost.
        pcViewHolder.focusContainer.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) {
                itemFocusHandler.itemChangeFocus(view);
            } else {
                itemFocusHandler.itemChangeFocus(null);
            }
            if(pcList != null) {
                focusListener.onPcFocusChanged(status, hasFocus);
            }
        });

        pcViewHolder.container.setId(index);
        pcViewHolder.container.setNextFocusUpId(R.id.btnView);
        pcViewHolder.focusContainer.setNextFocusUpId(R.id.btnView);

        // A pressed pinned row skips applyStatusStyle, so its colours and backgrounds stay as
        // setStatus and earlier binds left them.
        if(index == pressedPosition && profile.isPinned()) {
            pcViewHolder.container.setPressed(true);
        } else {
            pcViewHolder.applyStatusStyle(status);
            pcViewHolder.container.setPressed(false);
        }

        pcViewHolder.container.setClickable(clickEnabled);
        if (clickEnabled) {
            pcViewHolder.container.setOnClickListener( v -> {
                // Rows with status 1 ignore main-container clicks; every other status reports the
                // list index.
                if(status != 1) {
                    itemClickListener.onPositionSelected(index);
                }
            });
        }

        // Side-container clicks report the index whatever the status.
        pcViewHolder.focusContainer.setOnClickListener( v -> {
            itemActionListener.onPositionChanged(index);
        });

        // The side container opens rename for a reachable PC and remove for an unreachable one.
        pcViewHolder.focusContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Both setters take list indexes and act only when those rows are next bound.
     */
    public void setRestorePosition(int pos) {
        this.restorePosition = pos;
    }

    public void setPressedPosition(int pos) {
        this.pressedPosition = pos;
    }
}
