/*
 * Callback interface with one method that receives an int position when it changes.
 */
package com.sec.android.app.playgalaxy.link.ui.callback;

public interface PositionChangeListener {
    void onPositionChanged(int position);
}
