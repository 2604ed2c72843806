/*
 * An in-stream menu for OnStreamActivity. Its entries send Escape to the native core, open an exit
 * confirmation, open the on-stream settings or a virtual keypad fragment, and switch between the
 * menu and a text input bar tied to the soft keyboard. onCreateView binds the views and then
 * installs the click and keyboard listeners; without an activity, neither happens and the bare
 * layout is returned. Keyboard visibility reported by KeyboardVisibilityEvent decides which of the
 * keypad and keyboard buttons is shown and where focus goes, and that listener is unregistered
 * when the view is destroyed.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.fragment.keypad.VirtualKeypadFragment;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class StreamingMenuFragment extends BaseFragment implements View.OnClickListener {
   private final String TAG = "StreamingMenuFragment";
   private TextView titleView;
   private RelativeLayout escapeItem;
   private RelativeLayout exitItem;
   private RelativeLayout subMenuItem;
   private RelativeLayout onStreamSettingItem;
   private LinearLayout menuLayout;
   private ImageView backButton;
   private ImageView keypadButton;
   private ImageView keyboardButton;
   private View rootView;
   private EditText inputField;
   private LinearLayout keypadContainer;
   /**
    * Holds the last state reported by the keyboard listener and stays false if that listener was
    * never registered.
    */
   private boolean keyboardShown;
   /**
    * Stays null when the soft input mode check skips registration, which is why onDestroyView
    * checks it before unregistering.
    */
   private Unregistrar keyboardListener;
   /**
    * Null when the no-argument constructor is used; it is passed on to VirtualKeypadFragment
    * unchanged.
    */
   private ItemFocusListener listener;
   /**
    * The time of the last accepted click in milliseconds; starting at 0 lets the first click
    * through.
    */
   private long lastClickTime = 0L;

   public StreamingMenuFragment(ItemFocusListener listener) {
      Logger.logDebug("StreamingMenuFragment");
      this.listener = listener;
   }

   public StreamingMenuFragment() {
      Logger.logDebug("StreamingMenuFragment");
   }

   private void bindViews(View rootView) {
      this.menuLayout = rootView.findViewById(R.id.game_control_footer_container);
      this.backButton = rootView.findViewById(R.id.back_key_icon);
      this.titleView = rootView.findViewById(R.id.game_menu_description);
      this.escapeItem = rootView.findViewById(R.id.game_menu_esc_item);
      // Focus goes to the Escape entry as soon as it is found, before the rest of the views are
      // bound.
      this.escapeItem.requestFocus();
      this.exitItem = rootView.findViewById(R.id.game_menu_exit_item);
      this.subMenuItem = rootView.findViewById(R.id.game_menu_sub_item);
      this.keypadButton = rootView.findViewById(R.id.keypad_button);
      this.keyboardButton = rootView.findViewById(R.id.keyboard_button);
      this.onStreamSettingItem = rootView.findViewById(R.id.game_menu_setting_item);
      this.keypadContainer = rootView.findViewById(R.id.keypad_input_layout);
      this.inputField = rootView.findViewById(R.id.keypad_input_edit_text);
      // Asks the input method not to offer word predictions for this field.
      this.inputField.setPrivateImeOptions("inputType=disablePrediction");
      this.titleView.setText(LanguageManager.getLocalizedString(this.getContext(), 2131755103));
      this.showView(this.titleView);
      this.showView(this.keypadButton);
      // The slide-in runs once per arguments bundle: the flag is set back to false, so a rebuilt
      // view appears without animation.
      if (this.getArguments() != null && this.getArguments().getBoolean("initiative", false)) {
         this.getArguments().putBoolean("initiative", false);
         DisplayMetrics dm = new DisplayMetrics();
         this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
         // The menu starts one display height below its place and slides up over 500 ms; on a
         // display 1080 pixels tall, it moves from a y offset of 1080 to 0.
         TranslateAnimation animate = new TranslateAnimation(0.0F, 0.0F, dm.heightPixels, 0.0F);
         animate.setDuration(500L);
         this.menuLayout.setAnimation(animate);
      }

      TextView escText = rootView.findViewById(R.id.game_menu_esc_text);
      TextView exitText = rootView.findViewById(R.id.game_menu_exit_text);
      TextView shortcutText = rootView.findViewById(R.id.game_menu_shortcut_key_text);
      TextView keypadText = rootView.findViewById(R.id.game_menu_keypad_text);
      escText.setText(LanguageManager.getLocalizedString(this.getContext(), 2131755254));
      exitText.setText(LanguageManager.getLocalizedString(this.getContext(), 2131755051));
      shortcutText.setText(LanguageManager.getLocalizedString(this.getContext(), 2131755141));
      keypadText.setText(LanguageManager.getLocalizedString(this.getContext(), 2131755054));
   }

   private void openOnStreamSettings() {
      this.getHostActivity().clearFocusEffect();
      this.addFragmentTo(new SettingOnStreamFragment(), R.id.streaming_menu_container, true);
   }

   private void openSubMenu() {
      this.getHostActivity().clearFocusEffect();
      // The keypad fragment gets the same focus listener, which may be null.
      this.addFragmentTo(new VirtualKeypadFragment(this.listener), R.id.streaming_menu_container, true);
   }

   private void setupListeners() {
      this.escapeItem.setOnClickListener(this);
      this.exitItem.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      this.subMenuItem.setOnClickListener(this);
      this.keypadButton.setOnClickListener(this);
      this.keyboardButton.setOnClickListener(this);
      this.onStreamSettingItem.setOnClickListener(this);
      int softInputMode = this.getActivity().getWindow().getAttributes().softInputMode;
      // Keyboard visibility is only tracked when the window resizes for the soft input
      if (softInputMode != 0 && (16 > softInputMode || 32 <= softInputMode)) {
         Logger.logDebugMessage("virtual_keypad", "Parameter:activity window SoftInputMethod is not ADJUST_RESIZE");
      } else {
         // This branch is reached for softInputMode 0 or 16 through 31, such as 16 alone or 16
         // plus a low state value; modes 1 to 15, or 32 and above, take the log branch instead.
         this.keyboardListener = KeyboardVisibilityEvent.registerEventListener(this.getActivity(), isOpen -> {
            this.keyboardShown = isOpen;
            Logger.logDebugMessage("virtual_keypad", "Keyboard Use turn " + isOpen);
            ImageView viewToFocus;
            if (isOpen) {
               // The back button is focusable in touch mode only long enough to pull focus away
               // from other views, then set back.
               this.backButton.setFocusableInTouchMode(true);
               DeviceUtils.requestFocusSafely(this.backButton);
               this.backButton.setFocusableInTouchMode(false);
               this.castActivity().clearFocusEffect();
               // Moving right from the back button leads to whichever of the keyboard and keypad
               // buttons is currently shown.
               this.backButton.setNextFocusRightId(this.keyboardButton.getId());
               viewToFocus = this.keyboardButton;
            } else {
               // When the keyboard closes, the input bar is reset: its text is cleared, the keypad
               // container is gone, and the keypad button and menu come back.
               this.setKeypadVisible(false);
               this.setGone(this.keyboardButton);
               this.showView(this.keypadButton);
               this.showView(this.menuLayout);
               this.backButton.setNextFocusRightId(this.keypadButton.getId());
               viewToFocus = this.keypadButton;
            }

            DeviceUtils.requestFocusSafely(viewToFocus);
         });
      }
   }

   private void showKeypadInput() {
      this.castActivity().clearFocusEffect();
      ((OnStreamActivity)this.castActivity()).disableFocusBackToStreamButton();
      this.setGone(this.keypadButton);
      this.showView(this.keyboardButton);
      this.setGone(this.menuLayout);
      // When the keyboard listener is registered, the keyboard opening then runs its branch, which
      // moves focus to the keyboard button.
      DeviceUtils.toggleKeyboard(this.getContext());
      this.keypadContainer.setFocusable(true);
      this.keypadContainer.requestFocus();
      // A synthetic Shift+L key-down with zero down and event times is dispatched to the activity;
      // no matching key-up is sent here.
      this.castActivity().dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_L, 0, KeyEvent.META_SHIFT_ON));
   }

   private void sendEscapeKey() {
      // Sent as a pair for the same code: 0 (key down, as KeyEvent actions) first and then 1 (key up).
      this.castActivity().coreNativeIns.sendKeyBoard(KeyEvent.KEYCODE_ESCAPE, KeyEvent.ACTION_DOWN);
      this.castActivity().coreNativeIns.sendKeyBoard(KeyEvent.KEYCODE_ESCAPE, KeyEvent.ACTION_UP);
   }

   /**
    * Key codes come from the virtual keypad. Shift does nothing, Delete drops the last character,
    * and any other key appends the event's Unicode character and moves the cursor to the end. For
    * example, "ab" plus Delete gives "a", and an empty field is left as it is.
    */
   public void onVirtualKeyPressed(int keyCode, KeyEvent event) {
      switch(keyCode) {
         case KeyEvent.KEYCODE_SHIFT_LEFT:
            break;
         case KeyEvent.KEYCODE_DEL:
            String text = this.inputField.getText().toString();
            if (text.length() > 0) {
               this.inputField.setText(text.substring(0, text.length() - 1));
            }
            break;
         default:
            Logger.logDebugMessage("virtual_keypad", "is full " + this.inputField.getFreezesText());
            this.inputField.setText(this.inputField.getText().toString() + (char)event.getUnicodeChar());
            this.inputField.setSelection(this.inputField.getText().length());
            break;
      }
   }

   /**
    * Hiding also clears the typed text, so the bar starts empty the next time it is shown.
    */
   public void setKeypadVisible(boolean visible) {
      if (visible) {
         this.showView(this.keypadContainer);
      } else {
         this.inputField.setText("");
         this.setGone(this.keypadContainer);
      }
   }

   public boolean isKeyboardShown() {
      return this.keyboardShown;
   }

   /**
    * Unlike showKeypadInput, this does not bring the menu back itself; that happens in the
    * keyboard listener when the keyboard closes, if the listener is registered.
    */
   public void hideKeypadInput() {
      this.castActivity().clearFocusEffect();
      ((OnStreamActivity)this.castActivity()).disableFocusBackToStreamButton();
      this.setGone(this.keyboardButton);
      this.showView(this.keypadButton);
      DeviceUtils.hideKeyboard(this.getContext(), this.backButton);
   }

   @Override
   public void onClick(View v) {
      long currentTime = System.currentTimeMillis();
      // Ignore clicks that follow the previous one within 100 ms
      if (currentTime - this.lastClickTime < 100L) {
         Logger.logDebug("Don't allow click too quickly");
      } else {
         // Only accepted clicks move the window: after a click accepted at 1000 ms, one at 1050 ms
         // is dropped and one at 1100 ms passes.
         this.lastClickTime = currentTime;
         switch(v.getId()) {
            case R.id.back_key_icon:
               // getActivity can return null once the fragment is detached, and the back press is
               // skipped then.
               if (this.getActivity() != null) {
                  this.getActivity().onBackPressed();
               }
               break;
            case R.id.game_menu_esc_item:
               this.sendEscapeKey();
               break;
            case R.id.game_menu_exit_item:
               this.getHostActivity().clearFocusEffect();
               // The host is cast to JsonActionListener and passed to the exit confirmation popup,
               // so it has to implement that interface.
               PopupAlertHandler.showPopupAlert(
                  this.getContext(), (JsonActionListener)this.castActivity(), PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.EXIT_STREAM_CODE, null
               );
               break;
            case R.id.game_menu_setting_item:
               this.openOnStreamSettings();
               break;
            case R.id.game_menu_sub_item:
               this.openSubMenu();
               break;
            case R.id.keypad_button:
               this.showKeypadInput();
               break;
            case R.id.keyboard_button:
               this.hideKeypadInput();
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Logger.logDebugMessage("virtual_keypad", "StreamingMenuFragment onCreateView");
      this.rootView = inflater.inflate(2131558487, container, false);
      // Without an activity, no fields are bound and no listeners are set; only the inflated
      // layout is returned.
      if (this.getActivity() == null) {
         Logger.logDebugMessage("virtual_keypad", "activity null");
      } else {
         ((OnStreamActivity)this.getActivity()).hideLayoutBlur();
         ((OnStreamActivity)this.getActivity()).setStreamingMode(true);
         this.bindViews(this.rootView);
         this.setupListeners();
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // Unregistering stops keyboard events from reaching the views of a layout that is going
      // away; the listener is null if it was never registered.
      this.getHostActivity().clearFocusEffect();
      if (this.keyboardListener != null) {
         this.keyboardListener.unregister();
      }

      super.onDestroyView();
   }

   @Override
   public void onResume() {
      super.onResume();
      Logger.logDebugMessage("StreamingMenuFragment", "onResume");
      // Every resume returns focus to the Escape entry.
      DeviceUtils.requestFocusSafely(this.escapeItem);
   }
}
