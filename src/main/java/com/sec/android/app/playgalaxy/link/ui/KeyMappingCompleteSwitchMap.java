/*
 * Maps PopupAlertHandler.AlertCode ordinals to switch case numbers. Only KM_COMPLETE gets 1, and
 * every other code stays 0.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

class KeyMappingCompleteSwitchMap {
    static final int[] ALERT_CODE_SWITCH_MAP = new int[PopupAlertHandler.AlertCode.values().length];

    static {
        // Enum constants may be missing at runtime
        try {
            ALERT_CODE_SWITCH_MAP[PopupAlertHandler.AlertCode.KM_COMPLETE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
