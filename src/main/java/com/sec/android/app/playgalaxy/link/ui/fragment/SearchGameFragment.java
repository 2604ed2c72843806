/*
 * A search screen that filters the host GameListActivity's game list by typed text and starts
 * streaming the game the user picks. The fragment owns the result list and adapter.
 * SearchTextWatcher refills searchResults on each edit and toggles the clear button, grid and
 * empty view, while picks arrive through onPositionSelected. Keyboard and focus follow the edit
 * text, and onResume focuses the search field again unless a game was just chosen; that flag is
 * reset after every resume. The host must be a GameListActivity, because it is cast to one to get
 * the game list, start streaming and switch screens.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.model.MediaEntry;
import com.sec.android.app.playgalaxy.link.ui.GameListActivity;
import com.sec.android.app.playgalaxy.link.ui.adapter.SearchResultAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchGameFragment extends BaseFragment implements PositionSelectListener {
   private final String TAG = "SearchGameFragment";
   /**
    * These fields are package-private because SearchTextWatcher reads and changes them directly.
    */
   RecyclerView recyclerView;
   SearchResultAdapter adapter;
   List<MediaEntry> searchResults;
   List<MediaEntry> allGames;
   private Context context;
   private ItemFocusListener listener;
   private EditText searchEditText;
   private String gameId;
   private String gameName;
   private View searchLayout;
   private RelativeLayout searchContainer;
   LinearLayout emptyView;
   ImageView clearButton;
   /**
    * Cleared in onResume when another view already holds focus, so the posted task there leaves
    * that focus alone.
    */
   private boolean focusable = true;
   /**
    * Set after a pick, so the next onResume skips focusing the search field and showing the
    * keyboard.
    */
   private boolean gameSelected = false;

   public SearchGameFragment() {
      Logger.logVerbose("SearchGameFragment");
   }

   @SuppressLint({"ValidFragment"})
   public SearchGameFragment(ItemFocusListener listener) {
      this.listener = listener;
   }

   private void selectGame(int position) {
      // Positions past the current results are logged and ignored; for example, position 5 when
      // only 3 games match.
      if (position >= this.searchResults.size()) {
         Logger.logDebug("Index out of game search list");
      } else {
         DeviceUtils.hideKeyboard(this.context, this.searchEditText);
         // The entry's title is used as the game id and its name as the display name for
         // streaming.
         this.gameId = this.searchResults.get(position).getTitle();
         this.gameName = this.searchResults.get(position).getName();
         ((GameListActivity)this.castActivity()).startStreaming(this.gameId, this.gameName, 0);
         this.gameSelected = true;
      }
   }

   private void updateFocusable() {
      // An empty result list makes the grid unfocusable, so focus cannot move into a grid with
      // nothing in it.
      boolean isEmptyResult = this.searchResults.size() == 0;
      this.recyclerView.setFocusable(!isEmptyResult);
   }

   @Override
   public void onPositionSelected(int position) {
      this.selectGame(position);
   }

   /**
    * Focus moves to the field before it is cleared; the empty text then passes through
    * SearchTextWatcher, which empties the results.
    */
   public void clearSearch() {
      DeviceUtils.requestFocusSafely(this.searchEditText);
      this.searchEditText.setText("");
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Logger.logVerbose("onActivityCreated");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131558485, container, false);
      // Kept for the keyboard show and hide calls that run later in listeners.
      this.context = this.getContext();
      this.searchLayout = view.findViewById(R.id.search_edit_text_layout);
      this.emptyView = view.findViewById(R.id.empty_layout);
      this.searchContainer = view.findViewById(R.id.search_input_layout);
      this.gameId = "";
      this.gameName = "";
      this.allGames = ((GameListActivity)this.castActivity()).getGameList();
      // Starts empty, so the grid shows nothing until text is typed; the watcher refills this same
      // list object, which is also given to the adapter.
      this.searchResults = new ArrayList<>();
      this.recyclerView = this.setupGrid(view, R.id.search_result_grid, true);
      this.adapter = new SearchResultAdapter(this.context, this.searchResults, 0, this.listener, this);
      this.recyclerView.setAdapter(this.adapter);
      // The list is still empty here, so the grid starts out unfocusable.
      this.updateFocusable();
      this.searchEditText = this.searchLayout.findViewById(R.id.search_edit_text);
      this.searchEditText.setHint(LanguageManager.getLocalizedString(this.getContext(), 2131755106));
      this.searchEditText.setOnFocusChangeListener((focusedView, hasFocus) -> {
         // Losing focus always hides the keyboard. Gaining it shows the keyboard and reports the
         // search layout to the listener, unless PGLApplication.isConfigured is set, in which case
         // the keyboard is hidden as well.
         if (!hasFocus || PGLApplication.isConfigured) {
            DeviceUtils.hideKeyboard(this.context, focusedView);
         } else {
            DeviceUtils.showKeyboard(this.context, this.searchEditText);
            if (this.listener != null) {
               this.listener.itemChangeFocus(this.searchLayout);
            }
         }
      });
      // Tapping the search container asks the host to switch back to the game list screen.
      this.searchContainer.setOnClickListener(v -> ((GameListActivity)this.castActivity()).showGameListFragment());
      this.clearButton = this.searchLayout.findViewById(R.id.search_funtion_clear);
      // The watcher is attached only after searchResults, the adapter, emptyView and clearButton
      // exist, because its callbacks use all of them.
      this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
      this.clearButton.setOnClickListener(v -> {
         // Setting empty text runs the watcher, which empties the results; the grid is then hidden
         // here as well.
         this.searchEditText.setText("");
         this.setGone(this.recyclerView);
      });
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.getHostActivity().clearFocusEffect();
      // The keyboard is hidden using the window token of whatever view holds focus in the
      // activity.
      InputMethodManager imm = (InputMethodManager)Objects.requireNonNull(this.getActivity())
         .getSystemService(Context.INPUT_METHOD_SERVICE);
      View currentFocus = this.getActivity().getCurrentFocus();
      // When no view has focus, a new View is created so there is still a view whose token can be
      // passed.
      if (currentFocus == null) {
         currentFocus = new View(this.getActivity());
      }

      Objects.requireNonNull(imm).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
      // Passing null tells the listener that none of this fragment's views holds focus any more.
      if (this.listener != null) {
         this.listener.itemChangeFocus(null);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      Logger.logDebug("Pause search game screen");
   }

   @Override
   public void onResume() {
      super.onResume();
      // Focus is taken only if the search field already has it or no view in the activity has
      // focus; returning while the grid holds focus leaves focusable false.
      this.focusable = true;
      if (!this.searchEditText.isFocused() && ((GameListActivity)this.castActivity()).getCurrentFocus() != null) {
         this.focusable = false;
      }

      if (!this.gameSelected) {
         // Posted so it runs after the resume pass; the keyboard appears a further 500 ms later,
         // and the host draws its focus effect around the search layout.
         this.searchEditText.post(() -> {
            if (this.focusable) {
               DeviceUtils.requestFocusSafely(this.searchEditText);
               this.searchEditText.postDelayed(() -> DeviceUtils.showKeyboard(this.context, this.searchEditText), 500L);
               this.getHostActivity().effectFocus(this.searchLayout, 0.0F, 26.0F);
            }
         });
      }

      // Reset here, so only the single resume right after a pick is skipped.
      this.gameSelected = false;
   }

   @Override
   public void onStart() {
      super.onStart();
      // The adapter is null until the view is built; once it exists, its busy flag is cleared each
      // time the fragment starts.
      if (this.adapter != null) {
         this.adapter.setBusy(false);
      }
   }
}
