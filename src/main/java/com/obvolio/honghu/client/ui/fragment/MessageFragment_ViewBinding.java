/*
 * Binds the fragment's empty layout and swipe recycler view, and routes taps on the plus icon and
 * the search bar to its onClick. ButterKnife's DebouncingOnClickListener wraps both listeners, so
 * a quick double tap is handled only once. The two clickable views are kept in fields so that
 * unbind can detach their listeners. unbind also nulls the fragment's fields, and a second call
 * throws IllegalStateException.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View ivMessageAddView;

  private View searchMessageLayoutView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    target.recyclerMessage = Utils.findRequiredViewAsType(source, R.id.recyclerMessage, "field 'recyclerMessage'", SwipeRecyclerView.class);
    View view;
    // Both views are required, so an inflated layout without either id fails here rather than
    // later at click time.
    view = Utils.findRequiredView(source, R.id.ivMessageAdd, "method 'onClick'");
    ivMessageAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchMessageLayout, "method 'onClick'");
    searchMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    // A null target means these bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.recyclerMessage = null;

    // Detaching the listeners drops their references to the fragment held through the captured
    // target.
    ivMessageAddView.setOnClickListener(null);
    ivMessageAddView = null;
    searchMessageLayoutView.setOnClickListener(null);
    searchMessageLayoutView = null;
  }
}
