/*
 * Binds ProjectNoticeDetailActivity's webView, viewLayout and bottomLayout fields to views looked
 * up by id, by default in the activity window's decor view, and nulls them on unbind.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.tencent.smtt.sdk.WebView;

public class ProjectNoticeDetailActivity_ViewBinding implements Unbinder {
  private ProjectNoticeDetailActivity target;

  public ProjectNoticeDetailActivity_ViewBinding(ProjectNoticeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectNoticeDetailActivity_ViewBinding(ProjectNoticeDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so the layout
    // must keep these three ids with these types. webView must be the com.tencent.smtt.sdk
    // WebView, not the platform class.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.viewLayout = Utils.findRequiredViewAsType(source, R.id.viewLayout, "field 'viewLayout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProjectNoticeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.viewLayout = null;
    target.bottomLayout = null;
  }
}
