/*
 * Builds a lookup table from PopupAlertHandler.AlertCode ordinals to the case numbers 1 to 5, so a
 * switch can branch on a plain int. The array has one slot per enum constant, and any code not
 * assigned below keeps the default 0.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

class ConnectionEventSwitchMap {
    /**
     * Read by ordinal: for example, EB_APP_CLOSED.ordinal() gives 4, while KM_COMPLETE gives 0
     * because it is never assigned here.
     */
    static final int[] ALERT_CODE_SWITCH_MAP = new int[PopupAlertHandler.AlertCode.values().length];

    static {
        // Enum constants may be missing at runtime
        try {
            // Each assignment sits in its own try block, so an absent constant skips only its own
            // entry and the rest are still filled.
            ALERT_CODE_SWITCH_MAP[PopupAlertHandler.AlertCode.EB_CONNECTION_DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ALERT_CODE_SWITCH_MAP[PopupAlertHandler.AlertCode.CONNECTION_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ALERT_CODE_SWITCH_MAP[PopupAlertHandler.AlertCode.EB_USER_DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ALERT_CODE_SWITCH_MAP[PopupAlertHandler.AlertCode.EB_APP_CLOSED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ALERT_CODE_SWITCH_MAP[PopupAlertHandler.AlertCode.EB_CONNECTION_REPLACED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
