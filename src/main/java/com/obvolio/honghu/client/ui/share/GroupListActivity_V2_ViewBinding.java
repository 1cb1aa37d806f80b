/*
 * Binds GroupListActivity_V2's recycler view field by id and clears it on unbind. The one-argument
 * constructor searches the window's decor view, and the other searches any given root.
 */
package com.obvolio.honghu.client.ui.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class GroupListActivity_V2_ViewBinding implements Unbinder {
  private GroupListActivity_V2 target;

  public GroupListActivity_V2_ViewBinding(GroupListActivity_V2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupListActivity_V2_ViewBinding(GroupListActivity_V2 target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a RecyclerView, so a mismatched layout
    // fails when binding.
    target.recyclerGroup = Utils.findRequiredViewAsType(source, R.id.recyclerGroup, "field 'recyclerGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupListActivity_V2 target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerGroup = null;
  }
}
