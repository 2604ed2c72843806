/*
 * A plain fragment that shows one fixed layout: it inflates that layout into a view that is not
 * yet attached and returns it for the fragment manager to place.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BlankFragment extends Fragment {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(2131558482, container, false);
   }
}
