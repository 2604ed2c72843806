/*
 * Holds a table indexed by PopupAlertHandler.AlertCode ordinal, in which the five event-bus and
 * connection codes map to the switch cases 1 to 5. Every other slot stays 0.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

class EventBusErrorSwitchMap {
    /**
     * One int per enum constant. For example, the CONNECTION_ERROR ordinal reads 2, and an
     * unlisted code such as KM_COMPLETE reads 0.
     */
    static final int[] ALERT_CODE_SWITCH_MAP = new int[PopupAlertHandler.AlertCode.values().length];

    static {
        // Enum constants may be missing at runtime
        try {
            // Each assignment is wrapped on its own, so a NoSuchFieldError leaves only that entry
            // at 0 and the next entries are still set.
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
