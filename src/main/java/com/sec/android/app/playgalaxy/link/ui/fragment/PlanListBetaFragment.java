/*
 * Shows one of two layouts, chosen by a stored beta flag, with a close control that pops the back
 * stack. It reports to the host through callback codes: 1 once the view is built and 0 when the
 * close control is used. When the view is torn down, the host's notice badge is set visible again
 * and, if the host is a GameListActivity, its game list is reset.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.ui.GameListActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

public class PlanListBetaFragment extends BaseFragment {
   LinearLayout btnClosePlanList;

   public PlanListBetaFragment() {
      Logger.logDebugCall();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Logger.logVerbose("onCreate");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The stored IS_BETA_VERSION flag picks the layout: true chooses the first resource and
      // false the second.
      View view = inflater.inflate(
         PreferenceHelper.getObject(this.getActivity(), "IS_BETA_VERSION", Boolean.class) ? 2131558529 : 2131558528,
         container,
         false
      );
      // ButterKnife fills btnClosePlanList at this point, so binding has to come before the
      // listener and focus code below use the field; the returned unbinder is kept in the
      // inherited field.
      this.unbinder = ButterKnife.bind(this, view);
      this.callback.FragmentToActivity(1, null);
      // Closing pops this fragment off the activity's back stack first and then sends code 0 to
      // the host.
      this.btnClosePlanList.setOnClickListener(v -> {
         this.getActivity().getSupportFragmentManager().popBackStack();
         this.callback.FragmentToActivity(0, null);
      });
      // Focus is requested in a posted task, so it runs after the new view has been attached and
      // laid out.
      this.btnClosePlanList.post(() -> DeviceUtils.requestFocusSafely(this.btnClosePlanList));
      return view;
   }

   @Override
   public void onDestroyView() {
      // The host is updated before super.onDestroyView runs, while the fragment still holds its
      // activity.
      this.getHostActivity().setVisibleNoticeBadge();
      if (this.castActivity() instanceof GameListActivity) {
         ((GameListActivity)this.castActivity()).resetGameList();
      }

      super.onDestroyView();
   }

   @Override
   public void onResume() {
      super.onResume();
      Logger.logDebug("onResume");
   }
}
