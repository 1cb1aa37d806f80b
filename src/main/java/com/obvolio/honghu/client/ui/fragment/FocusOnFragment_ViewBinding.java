/*
 * Binds the fragment's refresh layout and recycler view by id when it is constructed. unbind nulls
 * both fields and the stored target, so a second call throws IllegalStateException.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FocusOnFragment_ViewBinding implements Unbinder {
  private FocusOnFragment target;

  @UiThread
  public FocusOnFragment_ViewBinding(FocusOnFragment target, View source) {
    this.target = target;

    target.refreshFocusOn = Utils.findRequiredViewAsType(source, R.id.refreshFocusOn, "field 'refreshFocusOn'", SmartRefreshLayout.class);
    target.recyclerFocusOn = Utils.findRequiredViewAsType(source, R.id.recyclerFocusOn, "field 'recyclerFocusOn'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FocusOnFragment target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshFocusOn = null;
    target.recyclerFocusOn = null;
  }
}
