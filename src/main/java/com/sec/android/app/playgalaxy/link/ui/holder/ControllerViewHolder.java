/*
 * Row for one connected controller, with a key-mapping row and a reset row. A key-mapping click
 * first reports the row's position to ConnectedControllerActivity. If at least 500 ms have passed
 * since the last accepted click, it then either shows a reset confirmation popup, when the
 * controller is already mapped, or opens KeyMappingActivity directly. Confirming the popup reaches
 * startKeyMapping through ResetDialogCallback, so both paths launch the same activity.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.ui.ConnectedControllerActivity;
import com.sec.android.app.playgalaxy.link.ui.KeyMappingActivity;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

public class ControllerViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout keyMapRow;
    private RelativeLayout resetRow;
    private ImageView controllerIcon;
    private TextView titleText;
    private TextView hintText;
    /**
     * Must be set through setControllerInfo before the row is clicked, because the click handler
     * reads getMapped() from it.
     */
    private InputDeviceInfo controllerInfo;

    /**
     * Starting at 0 lets the first click always pass the 500 ms check.
     */
    private long lastClickTime = 0;

    public ControllerViewHolder(Context context, @NonNull View rootView) {
        super(rootView);
        keyMapRow = rootView.findViewById(R.id.layout_controller_row_keymapping);
        resetRow = rootView.findViewById(R.id.layout_controller_row_reset);
        controllerIcon = rootView.findViewById(R.id.controller_icon);
        titleText = rootView.findViewById(R.id.controller_title);
        hintText = rootView.findViewById(R.id.item_hint);
        resetBackgrounds();
        // Selection is reported to the activity before the debounce check, so even an ignored
        // repeat click still updates the selected position.
        keyMapRow.setOnClickListener( v -> {
            ((ConnectedControllerActivity) context).selectPosition(getAdapterPosition());
            long now = System.currentTimeMillis();
            // Ignore repeated clicks within 500 ms
            if (now - lastClickTime < 500) {
                return;
            }
            lastClickTime = now;
            if (controllerInfo.getMapped()) {
                PopupAlertHandler.showPopupAlert(context, new ResetDialogCallback(this, context),
                        PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.KM_RESET, null);
            } else {
                startKeyMapping(context);
            }
        });
    }

    /**
     * Clears the pressed state and gives both rows the plain item background; the constructor runs
     * it once.
     */
    private void resetBackgrounds() {
        keyMapRow.setPressed(false);
        keyMapRow.setBackgroundResource(R.drawable.item_background);
        resetRow.setBackgroundResource(R.drawable.item_background);
    }

    /**
     * Package-private so ResetDialogCallback can call it. The context must be an Activity, and the
     * result comes back to that activity under request code 10.
     */
    void startKeyMapping(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, KeyMappingActivity.class);
        intent.putExtra("controller_info", controllerInfo);
        activity.startActivityForResult(intent, 10);
    }

    public void setControllerInfo(InputDeviceInfo info) {
        this.controllerInfo = info;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setHintVisible(boolean visible) {
        hintText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconResource(int resId) {
        controllerIcon.setImageResource(resId);
    }
}
