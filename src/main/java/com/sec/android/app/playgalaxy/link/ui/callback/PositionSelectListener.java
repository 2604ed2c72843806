/*
 * Callback interface with one method that receives the int position that was selected.
 */
package com.sec.android.app.playgalaxy.link.ui.callback;

public interface PositionSelectListener {
    void onPositionSelected(int position);
}
