/*
 * A settings panel shown over the stream. While its view is built, it blurs the OnStreamActivity
 * layout, turns streaming mode off and hands the inflated root to a DetailedSettingHandler, which
 * fills in the rows. Direction input for four setting rows is routed by view id to the matching
 * handler method. The settings are applied when the fragment itself is destroyed, not when its
 * view is.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

public class SettingOnStreamFragment extends BaseFragment {
   private final String TAG = "SettingOnStreamFragment";
   private DetailedSettingHandler settingsController;

   public SettingOnStreamFragment() {
      Logger.logDebugMessage("SettingOnStreamFragment", "init");
   }

   /**
    * Ids other than the four rows are ignored. settingsController is set in onCreateView, so this
    * must not be called before the view exists.
    */
   public void onSwitchChanged(int viewId, int direction) {
      switch(viewId) {
         case R.id.streaming_setting_item:
            this.settingsController.handleStreamingDirection(direction);
            break;
         case R.id.network_setting_item:
            this.settingsController.handleNetworkDirection(direction);
            break;
         case R.id.background_retention_item:
            this.settingsController.handleBgRetentionDirection(direction);
            break;
         case R.id.sound_setting_item:
            this.settingsController.handleSoundDirection(direction);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Logger.logDebugMessage("SettingOnStreamFragment", "onCreateView");
      ((OnStreamActivity)this.getActivity()).showLayoutBlur();
      ((OnStreamActivity)this.getActivity()).setStreamingMode(false);
      View view = inflater.inflate(2131558502, container, false);
      // The root is cast to RelativeLayout, so the inflated layout's root view has to be one.
      this.settingsController = new DetailedSettingHandler((RelativeLayout)view);
      // The rows are refreshed before the view is returned, so it appears already filled in.
      this.settingsController.refreshUi();
      RelativeLayout streamingSettings = view.findViewById(R.id.streaming_setting_item);
      // Posted so focus lands on the first setting row after layout.
      streamingSettings.post(() -> DeviceUtils.requestFocusSafely(streamingSettings));
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Logger.logDebugMessage("SettingOnStreamFragment", "onDestroy");
      // This depends on settingsController from onCreateView and runs after super.onDestroy.
      this.settingsController.applySettings();
      this.getHostActivity().clearFocusEffect();
   }

   @Override
   public void onPause() {
      super.onPause();
      Logger.logDebugMessage("SettingOnStreamFragment", "onPause");
   }
}
