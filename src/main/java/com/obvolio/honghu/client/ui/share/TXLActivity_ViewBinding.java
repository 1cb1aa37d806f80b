/*
 * Binds the two annotated views of TXLActivity. The one-argument constructor searches the window's
 * decor view, while the other searches any given root view, and each lookup fails if a view is
 * missing or has the wrong type. unbind clears both fields and throws if it is called a second
 * time.
 */
package com.obvolio.honghu.client.ui.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TXLActivity_ViewBinding implements Unbinder {
  private TXLActivity target;

  public TXLActivity_ViewBinding(TXLActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TXLActivity_ViewBinding(TXLActivity target, View source) {
    this.target = target;

    target.refreshTXL = Utils.findRequiredViewAsType(source, R.id.refreshTXL, "field 'refreshTXL'", SmartRefreshLayout.class);
    target.indexableLayout = Utils.findRequiredViewAsType(source, R.id.indexableLayout, "field 'indexableLayout'", IndexableLayout.class);
  }

  @Override
  public void unbind() {
    TXLActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshTXL = null;
    target.indexableLayout = null;
  }
}
