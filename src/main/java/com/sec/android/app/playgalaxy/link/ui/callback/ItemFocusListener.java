/*
 * Callback interface with one method that receives the View passed when an item's focus changes.
 */
package com.sec.android.app.playgalaxy.link.ui.callback;

import android.view.View;

public interface ItemFocusListener {
    void itemChangeFocus(View v);
}
