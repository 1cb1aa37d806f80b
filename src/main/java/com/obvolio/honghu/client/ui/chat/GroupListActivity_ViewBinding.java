/*
 * Butter Knife view binding for GroupListActivity: it looks up recyclerGroup in the given root
 * view and assigns it to the activity's field. unbind clears the field, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.obvolio.honghu.client.ui.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  @UiThread
  public GroupListActivity_ViewBinding(GroupListActivity target) {
    // With no root given, the window's decor view is used as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupListActivity_ViewBinding(GroupListActivity target, View source) {
    this.target = target;

    target.recyclerGroup = Utils.findRequiredViewAsType(source, R.id.recyclerGroup, "field 'recyclerGroup'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerGroup = null;
  }
}
