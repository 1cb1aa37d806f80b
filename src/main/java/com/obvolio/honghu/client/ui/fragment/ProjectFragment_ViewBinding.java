/*
 * Binds ProjectFragment's two title tabs and its pager, and routes clicks on both tabs to the
 * fragment's onClick through debouncing listeners. The tab views are also kept in their own fields
 * so unbind can detach the listeners after clearing the fragment's fields.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.FragmentTitleView;

public class ProjectFragment_ViewBinding implements Unbinder {
  private ProjectFragment target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View ingLayoutView;

  private View finishLayoutView;

  @UiThread
  public ProjectFragment_ViewBinding(final ProjectFragment target, View source) {
    this.target = target;

    View view;
    // The view is found once, then cast into the field and given the click listener; a missing or
    // wrongly typed view fails here.
    view = Utils.findRequiredView(source, R.id.ingLayout, "field 'ingLayout' and method 'onClick'");
    target.ingLayout = Utils.castView(view, R.id.ingLayout, "field 'ingLayout'", FragmentTitleView.class);
    ingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finishLayout, "field 'finishLayout' and method 'onClick'");
    target.finishLayout = Utils.castView(view, R.id.finishLayout, "field 'finishLayout'", FragmentTitleView.class);
    finishLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectFragment target = this.target;
    // A null target means unbind already ran, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ingLayout = null;
    target.finishLayout = null;
    target.viewPager = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    ingLayoutView.setOnClickListener(null);
    ingLayoutView = null;
    finishLayoutView.setOnClickListener(null);
    finishLayoutView = null;
  }
}
