/*
 * Concrete binding for the main layout. It looks up the layout's views into an array of 32 slots,
 * hands them to the base, and keeps the Wi-Fi and Bluetooth icon views for itself. Two
 * ObservableField<Integer> values on the activity, wifiIconRes and bluetoothIconRes, are watched
 * as local fields 0 and 1. Their changes, a new activity or invalidateAll set bits in mDirtyFlags
 * and request a rebind. executeBindings then consumes those bits: it rebinds the click listeners
 * when the activity changes, and reapplies each icon only when its field or the activity changed.
 */
package com.sec.android.app.playgalaxy.link.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;

public class MainLayoutBindingImpl extends MainLayoutBinding {

  /**
   * There are no included layouts, so mapBindings has none to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view IDs to slots in the bindings array. Slots 0 to 5 are absent here and are filled from
   * the views' binding tags instead.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout19, 6);
    sViewsWithIds.put(R.id.layout18, 7);
    sViewsWithIds.put(R.id.scrollContent, 8);
    sViewsWithIds.put(R.id.layoutSettings, 9);
    sViewsWithIds.put(R.id.layout_status, 10);
    sViewsWithIds.put(R.id.image_notice, 11);
    sViewsWithIds.put(R.id.layout_progress, 12);
    sViewsWithIds.put(R.id.textTitle, 13);
    sViewsWithIds.put(R.id.layoutFooter, 14);
    sViewsWithIds.put(R.id.layoutWifi, 15);
    sViewsWithIds.put(R.id.imageWifiStatus, 16);
    sViewsWithIds.put(R.id.imageWifiIcon, 17);
    sViewsWithIds.put(R.id.layoutBluetooth, 18);
    sViewsWithIds.put(R.id.imageBluStatus, 19);
    sViewsWithIds.put(R.id.imageBluIcon, 20);
    sViewsWithIds.put(R.id.image_help, 21);
    sViewsWithIds.put(R.id.textHelp, 22);
    sViewsWithIds.put(R.id.layoutPrompt, 23);
    sViewsWithIds.put(R.id.layoutActions, 24);
    sViewsWithIds.put(R.id.layout20, 25);
    sViewsWithIds.put(R.id.layoutDialog, 26);
    sViewsWithIds.put(R.id.image_dialog, 27);
    sViewsWithIds.put(R.id.textDialog, 28);
    sViewsWithIds.put(R.id.layout21, 29);
    sViewsWithIds.put(R.id.actionDisconnect, 30);
    sViewsWithIds.put(R.id.mdnsContentView, 31);
  }

  private final ImageView imageBluIconView;
  private final ImageView imageWifiIconView;
  // dirty bits: 0x1 wifi icon, 0x2 bluetooth icon, 0x4 activity, 0x8 invalidate all
  private long mDirtyFlags = -1;
  /**
   * These are cached, so each rebind reuses the same listener objects and only rebinds their
   * activity.
   */
  private WifiClickListener wifiClickListener;
  private BluetoothClickListener bluClickListener;

  public MainLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 32 is the slot count, covering the indices 0 to 31 used below.
    this(bindingComponent, root, ViewDataBinding
        .mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }

  private MainLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the number of observable local fields: Wi-Fi at 0 and Bluetooth at 1. Each slot must
    // hold the type its cast names, or construction throws a ClassCastException.
    super(bindingComponent, root, 2
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[13]
        , (ImageView) bindings[30]
        , (RelativeLayout) bindings[9]
        , (FrameLayout) bindings[1]
        , (ImageView) bindings[17]
        , (ImageView) bindings[15]
        , (RecyclerView) bindings[25]
        , (LinearLayout) bindings[14]
        , (ImageView) bindings[27]
        , (ImageView) bindings[31]
        , (TextView) bindings[28]
        , (RelativeLayout) bindings[8]
        , (ScrollView) bindings[20]
        , (ImageView) bindings[11]
        , (TextView) bindings[18]
        , (View) bindings[7]
        , (View) bindings[6]
        , (RelativeLayout) bindings[16]
        , (RelativeLayout) bindings[0]
        , (LinearLayout) bindings[26]
        , (RelativeLayout) bindings[29]
        , (ImageView) bindings[22]
        , (RelativeLayout) bindings[21]
        , (TextView) bindings[23]
        , (RelativeLayout) bindings[12]
        , (LinearLayout) bindings[10]
        , (RelativeLayout) bindings[19]
        , (TextView) bindings[24]);
    // Clears the binding tags that mapBindings used on the tag-found views in slots 0 to 5, before
    // setRootTag attaches this binding to the root.
    layoutBluetooth.setTag(null);
    layoutWifi.setTag(null);
    frameContainer.setTag(null);
    imageWifiIconView = (ImageView) bindings[3];
    imageWifiIconView.setTag(null);
    imageBluIconView = (ImageView) bindings[5];
    imageBluIconView.setTag(null);
    layoutPanelRight.setTag(null);
    setRootTag(root);
    // Sets bit 0x8, so the first executeBindings runs every block.
    invalidateAll();
  }

  private boolean onChangeBluStatus(ObservableField<Integer> BluStatus, int fieldId) {
    // fieldId 0 means the whole value changed. Marking 0x2 and returning true makes the base
    // request a rebind, while any other ID returns false and changes nothing.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeWifiStatus(ObservableField<Integer> WifiStatus, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setActivity(MainActivity Activity) {
    this.activity = Activity;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 1 is the activity variable, the id that setActivity notifies.
    if (variableId == 1) {
      setActivity((MainActivity) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration: 0 for wifiIconRes and 1 for
    // bluetoothIconRes.
    switch (localFieldId) {
      case 0:
        return onChangeWifiStatus((ObservableField<Integer>) object, fieldId);
      case 1:
        return onChangeBluStatus((ObservableField<Integer>) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The bits are copied and cleared under the lock. A change made during this pass therefore
    // sets fresh bits and triggers another pass, rather than being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int bluIconViewInt = 0;
    ObservableField<Integer> wifiStatus = null;
    int AndroidGetDrawableForImageViewWifiStatus = 0;
    BluetoothClickListener androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener = null;
    MainActivity activity = this.activity;
    WifiClickListener androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener = null;
    ObservableField<Integer> bluStatus = null;

    // Each mask combines one source with the activity bit (0x4) and the invalidate-all bit (0x8):
    // 0xc for the listeners, 0xd for Wi-Fi and 0xe for Bluetooth. For example, a Wi-Fi change
    // alone sets 0x1, so only the 0xd blocks run.
    if ((dirtyFlags & 0xfL) != 0) {


      if ((dirtyFlags & 0xcL) != 0) {

          // With a null activity both listener locals stay null, and that later clears the click
          // listeners.
          if (activity != null) {
              // read MainActivity::changeWifiState
              androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener = this.wifiClickListener;
              if (androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener == null) {
                  androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener = new WifiClickListener();
                  this.wifiClickListener = androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener;
              }
              androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener = androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener.bind(activity);

              // read MainActivity::changeBluStatus
              androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener = this.bluClickListener;
              if (androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener == null) {
                  androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener = new BluetoothClickListener();
                  this.bluClickListener = androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener;
              }
              androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener = androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener.bind(activity);
          }
      }




      if ((dirtyFlags & 0xdL) != 0) {

              if (activity != null) {
                  // read activity.wifiIconRes
                  wifiStatus = activity.wifiIconRes;
              }
              // Registers an observer on the current field under slot 0, replacing any earlier
              // one; a null field drops the registration.
              updateRegistration(0, wifiStatus);


              if (wifiStatus != null) {
                  // read activity.wifiIconRes value
                  AndroidGetDrawableForImageViewWifiStatus = safeUnbox(wifiStatus.get());
              }
      }

      if ((dirtyFlags & 0xeL) != 0) {

              if (activity != null) {
                  // read activity.bluetoothIconRes
                  bluStatus = activity.bluetoothIconRes;
              }
              // Uses the same registration scheme, under slot 1.
              updateRegistration(1, bluStatus);


              if (bluStatus != null) {
                  // read activity.bluetoothIconRes value
                  bluIconViewInt = safeUnbox(bluStatus.get());
              }
      }
    }

    if ((dirtyFlags & 0xcL) != 0) {


              // set listener for layoutBluetooth to a new MainActivity#changeBluStatus(View)
              this.layoutBluetooth.setOnClickListener(androidDatabindingLibraryDataBinderCallbackBluetoothBluClickListener);


              // set listener for layoutWifi to a new MainActivity#changeWifiState(View)
              this.layoutWifi.setOnClickListener(androidDatabindingLibraryDataBinderCallbackBluetoothWifiClickListener);
    }


    // write activity.wifiIconRes to imageWifiIconView
    if ((dirtyFlags & 0xdL) != 0) {

                MainActivity.setImageResourceById(this.imageWifiIconView,
                        AndroidGetDrawableForImageViewWifiStatus);
    }


    // write activity.bluetoothIconRes to imageBluIconView
    if ((dirtyFlags & 0xeL) != 0) {

                MainActivity.setImageResourceById(this.imageBluIconView, bluIconViewInt);
    }
  }
  // Listener Stub Implementations
  // callback impls

  public static class WifiClickListener implements android.view.View.OnClickListener{
    private MainActivity value;
    /**
     * Returns null for a null activity, so setOnClickListener removes the listener. Otherwise it
     * returns the cached instance with its target replaced.
     */
    public WifiClickListener bind(MainActivity value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(android.view.View arg0) {
      // Forwards each click to the activity bound most recently.
      this.value.changeWifiState(arg0);
    }
  }

  public static class BluetoothClickListener implements android.view.View.OnClickListener{
    private MainActivity value;
    /**
     * Follows the same contract as WifiClickListener.bind.
     */
    public BluetoothClickListener bind(MainActivity value) {
      this.value = value;
      return value == null ? null : this;
    }

    @Override
    public void onClick(android.view.View arg0) {
      this.value.changeBluStatus(arg0);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Returns true while any dirty bit is set, including the initial -1.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  public void invalidateAll() {
    synchronized (this) {
      // Overwrites all bits with 0x8. Because 0x8 is in every mask, no pending update is lost.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

}
