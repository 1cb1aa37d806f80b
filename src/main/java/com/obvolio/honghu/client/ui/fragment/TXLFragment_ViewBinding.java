/*
 * Binds TXLFragment's badge, refresh layout, title and indexable list, and routes clicks on the
 * search, friend and add views to the fragment's onClick through debouncing listeners. The three
 * clickable views have no fragment fields, so they are held here only to detach their listeners in
 * unbind, which may run once.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.FragmentTitleView;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableLayout;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TXLFragment_ViewBinding implements Unbinder {
  private TXLFragment target;

  private View searchLayoutView;

  private View ivTXLFriendView;

  private View ivTXLAddView;

  @UiThread
  public TXLFragment_ViewBinding(final TXLFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a view missing from the layout or of another type makes the
    // constructor throw.
    target.ivNewMsg = Utils.findRequiredViewAsType(source, R.id.ivNewMsg, "field 'ivNewMsg'", RoundedImageView.class);
    target.refreshTXL = Utils.findRequiredViewAsType(source, R.id.refreshTXL, "field 'refreshTXL'", SmartRefreshLayout.class);
    target.viewTXLTitle = Utils.findRequiredViewAsType(source, R.id.viewTXLTitle, "field 'viewTXLTitle'", FragmentTitleView.class);
    target.indexableLayout = Utils.findRequiredViewAsType(source, R.id.indexableLayout, "field 'indexableLayout'", IndexableLayout.class);
    // Found only for its click; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.searchLayout, "method 'onClick'");
    searchLayoutView = view;
    // Clicks are debounced before reaching onClick, which tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTXLFriend, "method 'onClick'");
    ivTXLFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTXLAdd, "method 'onClick'");
    ivTXLAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TXLFragment target = this.target;
    // A null target means unbind already ran, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNewMsg = null;
    target.refreshTXL = null;
    target.viewTXLTitle = null;
    target.indexableLayout = null;

    // Listeners are detached so the views stop calling into the fragment after unbinding.
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    ivTXLFriendView.setOnClickListener(null);
    ivTXLFriendView = null;
    ivTXLAddView.setOnClickListener(null);
    ivTXLAddView = null;
  }
}
