/*
 * Chooses the binding class for a layout from its id and the root view's tag, and maps that tag
 * string back to a layout id, for main_layout only.
 */
package com.sec.android.app.playgalaxy.link;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sec.android.app.playgalaxy.link.databinding.MainLayoutBindingImpl;

/**
 * Written as the data binding compiler generates it: maps main_layout (root tag
 * "layout/main_layout_0") to MainLayoutBindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout other than main_layout gives null, meaning this mapper has no binding for it. For
    // main_layout a missing or mismatched tag throws instead of returning null.
    if (layoutId == R.layout.main_layout) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if ("layout/main_layout_0".equals(tag)) {
        return new MainLayoutBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for main_layout is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here is bound from several root views, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/main_layout_0".equals(tag) ? R.layout.main_layout : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // 0 is BR._all; 1 is the activity variable (MainLayoutBindingImpl.setVariable).
    return localId == 0 ? "_all" : localId == 1 ? "activity" : null;
  }
}
