/*
 * Binder that fills the fragment's btnClosePlanList from the inflated view when it is constructed
 * and clears the field on unbind; because the target reference is dropped on the first unbind, a
 * second call throws IllegalStateException.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sec.android.app.playgalaxy.link.R;

public class PlanListBetaFragment_ViewBinding implements Unbinder {
   private PlanListBetaFragment target;

   public PlanListBetaFragment_ViewBinding(PlanListBetaFragment target, View source) {
      this.target = target;
      // Throws if the view has no child with this id or the child is not a LinearLayout.
      target.btnClosePlanList = Utils.findRequiredViewAsType(source, R.id.btn_conditional, "field 'btnClosePlanList'", LinearLayout.class);
   }

   @Override
   public void unbind() {
      PlanListBetaFragment target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.btnClosePlanList = null;
      }
   }
}
