/*
 * Handles the user's answer to the request to show the virtual keypad. Cancel clears the request
 * and keypad flags, removes the keypad fragment and sends an empty controller list with the old
 * ids. Done chooses the keypad layout index and shows the keypad for the controller ids given at
 * construction.
 */
package com.sec.android.app.playgalaxy.link;

import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import org.json.JSONObject;

class VirtualKeypadCallback implements JsonActionListener {
    final OnStreamActivity activity;
    final int[] keypadControllerIds;

    VirtualKeypadCallback(OnStreamActivity activity, int[] controllerIds) {
        this.activity = activity;
        this.keypadControllerIds = controllerIds;
    }

    @Override
    public void cancelAction(JSONObject extraData, PopupAlertHandler.AlertCode code) {
        Logger.logDebugMessage("virtual_keypad", "deny open virtual keypad");
        this.activity.acceptShowVirtualKeypad = false;
        this.activity.remove(this.activity.fragmentVirtualKeypad);
        this.activity.isShowVirtualKeypad = false;
        this.activity.isShowRequest = false;
        // oldIds is passed here before the next line empties it; swapping the two lines would send
        // an empty previous list.
        this.activity.coreNativeIns.sendUpdateController(new int[]{}, 0, this.activity.oldIds, true);
        this.activity.oldIds = new int[]{};
    }

    @Override
    public void doneAction(JSONObject extraData, PopupAlertHandler.AlertCode code) {
        Logger.logDebugMessage("virtual_keypad", "agree to open virtual keypad");
        this.activity.virtualKeypadIndex = DeviceUtils.getVirtualKeypadIndex(this.activity.mContext);
        // An index of 1 is replaced by 0, and the name of the resource with the fixed id below is
        // saved as the selected keypad name before the keypad is shown.
        if (this.activity.virtualKeypadIndex == 1) {
            this.activity.virtualKeypadIndex = 0;
            PreferenceHelper.putObject(this.activity.getApplicationContext(), "virtual keypad name selected", DeviceUtils.getResourceName(2131755010, this.activity.mContext));
            Logger.logDebugMessage("virtual_keypad", "change virtual keypad from Not Used to Default Settings Values");
        }
        this.activity.acceptShowVirtualKeypad = true;
        this.activity.isShowRequest = false;
        // Uses the controller ids captured when this callback was built.
        this.activity.showVirtualKeypad(this.keypadControllerIds, this.activity.virtualKeypadIndex);
    }
}
