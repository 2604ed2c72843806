/*
 * Shows a vertical list of request rows in a RecyclerView through a GameLinkAdapter. The rows are
 * seven fixed SessionInfo entries, rebuilt into a list held by the fragment each time its view is
 * created. An ApiInterface is created from the shared ApiClient once per fragment instance in
 * onCreate.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.ApiInterface;
import com.sec.android.app.playgalaxy.link.model.SessionInfo;
import com.sec.android.app.playgalaxy.link.ui.adapter.GameLinkAdapter;

import java.util.ArrayList;

public class RequestListFragment extends Fragment {
   private RecyclerView recyclerView;
   private ApiInterface api;
   private GameLinkAdapter adapter = null;
   /**
    * Held by the fragment rather than the view, so it outlives view recreation; this same list
    * object is handed to the adapter.
    */
   private ArrayList<SessionInfo> requestItems = new ArrayList<>();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Built once per fragment instance, so it is kept across view rebuilds.
      this.api = ApiClient.getInstance().create(ApiInterface.class);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131558484, container, false);
      this.recyclerView = view.findViewById(R.id.request_list);
      // These entries go into the field list, which is emptied first, so a recreated view shows
      // the same seven rows.
      this.requestItems.clear();
      // The rows differ only in their last flag, which runs true, true, false, false, true, false,
      // false.
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, true));
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, true));
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, false));
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, false));
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, true));
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, false));
      this.requestItems.add(new SessionInfo("Request Title", "YY/MM/DD", null, null, false));
      // After the seven adds the size is always 7, so this branch runs on every view creation and
      // the adapter and layout manager are always set.
      if (this.requestItems.size() != 0) {
         // Each rebuilt view gets a new adapter over the same refilled list.
         this.adapter = new GameLinkAdapter(this.requestItems);
         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
         linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
         this.recyclerView.setLayoutManager(linearLayoutManager);
         this.recyclerView.setAdapter(this.adapter);
      }

      return view;
   }
}
