/*
 * Binds the recyclerView field of ChatGroupNoticeActivity and clears it again on unbind; the
 * one-argument constructor looks the view up under the activity's decor view.
 */
package com.obvolio.honghu.client.ui.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ChatGroupNoticeActivity_ViewBinding implements Unbinder {
  private ChatGroupNoticeActivity target;

  public ChatGroupNoticeActivity_ViewBinding(ChatGroupNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatGroupNoticeActivity_ViewBinding(ChatGroupNoticeActivity target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.recyclerView view of type SwipeRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatGroupNoticeActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
