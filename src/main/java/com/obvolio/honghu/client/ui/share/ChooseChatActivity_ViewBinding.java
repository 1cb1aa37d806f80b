/*
 * Binds ChooseChatActivity's recycler view field by id and clears it again on unbind. The
 * one-argument constructor searches the window's decor view, and the other searches any given
 * root.
 */
package com.obvolio.honghu.client.ui.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class ChooseChatActivity_ViewBinding implements Unbinder {
  private ChooseChatActivity target;

  public ChooseChatActivity_ViewBinding(ChooseChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseChatActivity_ViewBinding(ChooseChatActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a RecyclerView, so a mismatched layout
    // fails when binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseChatActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
