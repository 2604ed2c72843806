/*
 * Abstract data-binding base for the main screen layout. It keeps public final references to the
 * header, content, footer, Wi-Fi and Bluetooth, help, notice, status, progress and dialog views,
 * plus the bound MainActivity variable. A generated subclass maps the views and passes them
 * positionally to the constructor. That subclass also implements setActivity, which stores the
 * activity and schedules a rebind.
 */
package com.sec.android.app.playgalaxy.link.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.MainActivity;

public abstract class MainLayoutBinding extends ViewDataBinding {

  /**
   * Views are exposed as public final fields, so callers use them directly instead of looking them
   * up by ID.
   */
  public final ImageView imageBluIcon;
  public final ImageView imageBluStatus;
  public final LinearLayout layoutActions;
  public final LinearLayout layoutBluetooth;
  public final LinearLayout layoutFooter;
  public final RelativeLayout layoutHeader;
  public final LinearLayout layoutPrompt;
  /**
   * This is the bound layout variable. setActivity writes it, and the subclass reads it when it
   * executes bindings.
   */
  protected MainActivity activity;
  public final FrameLayout frameContainer;
  public final ImageView imageWifiIcon;
  public final RecyclerView recyclerDevices;
  public final ImageView imageWifiStatus;
  public final TextView textTitle;
  public final RelativeLayout layoutSettings;
  public final ScrollView scrollContent;
  public final ImageView imageHelp;
  public final TextView textHelp;
  public final View dividerTop;
  public final View dividerBottom;
  public final RelativeLayout layoutPanelLeft;
  public final RelativeLayout layoutPanelRight;
  public final ImageView imageHeaderIcon;
  public final RelativeLayout layoutContent;
  public final LinearLayout layoutWifi;
  public final RelativeLayout layoutProgress;
  public final RelativeLayout layoutDialog;
  public final TextView textDialog;
  public final RelativeLayout layoutNotice;
  public final ImageView imageNotice;
  public final RelativeLayout layoutStatus;
  public final TextView textStatus;

  /**
   * The parameter order differs from the field order and is fixed by the subclass's call. Many
   * arguments share a type, so swapping two arguments of the same type would compile and silently
   * bind the wrong views. An argument of the wrong type fails instead with a ClassCastException at
   * the subclass's cast.
   */
  protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout layoutBluetooth, LinearLayout layoutWifi, RelativeLayout layoutHeader
      , ImageView imageHeaderIcon, RelativeLayout layoutContent, FrameLayout frameContainer
      , ImageView imageWifiIcon, ImageView imageBluIcon, RecyclerView recyclerDevices
      , LinearLayout layoutFooter, ImageView imageBluStatus, ImageView imageWifiStatus
      , TextView textTitle, RelativeLayout layoutSettings, ScrollView scrollContent
      , ImageView imageHelp, TextView textHelp, View dividerTop, View dividerBottom
      , RelativeLayout layoutPanelLeft, RelativeLayout layoutPanelRight, LinearLayout layoutActions
      , RelativeLayout layoutNotice, ImageView imageNotice, RelativeLayout layoutStatus
      , TextView textStatus, RelativeLayout layoutProgress, LinearLayout layoutPrompt
      , RelativeLayout layoutDialog, TextView textDialog) {
    // _localFieldCount is the number of observable fields the binding may register; the subclass
    // passes 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBluetooth = layoutBluetooth;
    this.layoutWifi = layoutWifi;
    this.layoutHeader = layoutHeader;
    this.imageHeaderIcon = imageHeaderIcon;
    this.layoutContent = layoutContent;
    this.frameContainer = frameContainer;
    this.imageWifiIcon = imageWifiIcon;
    this.imageBluIcon = imageBluIcon;
    this.recyclerDevices = recyclerDevices;
    this.layoutFooter = layoutFooter;
    this.imageBluStatus = imageBluStatus;
    this.imageWifiStatus = imageWifiStatus;
    this.textTitle = textTitle;
    this.layoutSettings = layoutSettings;
    this.scrollContent = scrollContent;
    this.imageHelp = imageHelp;
    this.textHelp = textHelp;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.layoutPanelLeft = layoutPanelLeft;
    this.layoutPanelRight = layoutPanelRight;
    this.layoutActions = layoutActions;
    this.layoutNotice = layoutNotice;
    this.imageNotice = imageNotice;
    this.layoutStatus = layoutStatus;
    this.textStatus = textStatus;
    this.layoutProgress = layoutProgress;
    this.layoutPrompt = layoutPrompt;
    this.layoutDialog = layoutDialog;
    this.textDialog = textDialog;
  }

  /**
   * Implementations store the activity and mark it dirty, so the next executeBindings reads its
   * observable icons and its click handlers.
   */
  public abstract void setActivity(MainActivity activity);

}
