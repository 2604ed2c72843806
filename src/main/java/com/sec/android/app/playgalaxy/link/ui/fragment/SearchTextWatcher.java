/*
 * A text watcher for SearchGameFragment that reads and writes the fragment's fields directly. For
 * each edit the framework calls beforeTextChanged, onTextChanged and afterTextChanged in that
 * order. The first empties the results, the second refills them with every game whose name
 * contains the text regardless of case, and the last shows or hides the clear button, grid and
 * empty view based on the outcome.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.sec.android.app.playgalaxy.link.model.MediaEntry;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

class SearchTextWatcher implements TextWatcher {
   final SearchGameFragment fragment;

   SearchTextWatcher(SearchGameFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      Logger.logDebugMessage("Search-Game", "editable = " + editable);
      // The clear button is shown only while the field holds text.
      if (editable.length() == 0) {
         this.fragment.makeInvisible(this.fragment.clearButton);
      } else {
         this.fragment.showView(this.fragment.clearButton);
      }

      // Any match shows the grid and hides the empty view; no match hides the grid and shows the
      // empty view.
      if (this.fragment.searchResults.size() > 0) {
         this.fragment.makeInvisible(this.fragment.emptyView);
         this.fragment.showView(this.fragment.recyclerView);
      } else {
         this.fragment.setGone(this.fragment.recyclerView);
         this.fragment.showView(this.fragment.emptyView);
      }

      // Empty text also hides the empty view the branch above has just shown, so a cleared field
      // shows neither the grid nor the empty message.
      if (TextUtils.isEmpty(editable)) {
         this.fragment.makeInvisible(this.fragment.emptyView);
      }
   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      Logger.logDebugMessage("Search-Game", "charSequence = " + charSequence);
      this.fragment.makeInvisible(this.fragment.emptyView);
      this.fragment.searchResults.clear();
      this.fragment.adapter.notifyDataSetChanged();
   }

   @Override
   public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      Logger.logDebugMessage("Search-Game", "charSequence = " + charSequence);
      this.fragment.searchResults.clear();
      // For example, typing "ra" keeps both "Racing" and "Puzzle Rally".
      for (MediaEntry game : this.fragment.allGames) {
         if (DeviceUtils.containsIgnoreCase(game.getName(), charSequence.toString())) {
            this.fragment.searchResults.add(game);
         }
      }

      // An empty query always ends with no results, whatever the loop matched.
      if (TextUtils.isEmpty(charSequence)) {
         this.fragment.searchResults.clear();
      }

      if (this.fragment.searchResults.size() > 0) {
         // setData runs only when something matched; with no matches, the adapter is only told
         // that the list changed.
         this.fragment.adapter.setData(this.fragment.searchResults, charSequence.toString());
      }

      this.fragment.adapter.notifyDataSetChanged();
   }
}
