/*
 * Callback interface with a single no-argument method, called to signal a trigger.
 */
package com.sec.android.app.playgalaxy.link.ui.callback2;

public interface TriggerListener {
    void onTriggered();
}
