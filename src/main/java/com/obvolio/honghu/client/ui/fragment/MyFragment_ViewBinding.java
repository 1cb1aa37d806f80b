/*
 * Attaches the five views of a MyFragment layout to its fields and later detaches them. The
 * constructor looks each view up by id under the given root and casts it to the field's type,
 * failing if a view is absent or of another type; unbind clears the fields and may run only once
 * per binding.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.refreshMy = Utils.findRequiredViewAsType(source, R.id.refreshMy, "field 'refreshMy'", SmartRefreshLayout.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvIDNumber = Utils.findRequiredViewAsType(source, R.id.tvIDNumber, "field 'tvIDNumber'", TextView.class);
    target.recyclerMy = Utils.findRequiredViewAsType(source, R.id.recyclerMy, "field 'recyclerMy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind call fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshMy = null;
    target.ivUserAvatar = null;
    target.tvName = null;
    target.tvIDNumber = null;
    target.recyclerMy = null;
  }
}
