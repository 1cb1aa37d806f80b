/*
 * Binds ProjectDocumentActivity's WebView and RelativeLayout fields to the views with ids webView
 * and viewLayout under a root view, and fails if either is missing or of another class. unbind
 * clears both fields and the stored target, and a second call throws IllegalStateException.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.tencent.smtt.sdk.WebView;

public class ProjectDocumentActivity_ViewBinding implements Unbinder {
  private ProjectDocumentActivity target;

  public ProjectDocumentActivity_ViewBinding(ProjectDocumentActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectDocumentActivity_ViewBinding(ProjectDocumentActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.viewLayout = Utils.findRequiredViewAsType(source, R.id.viewLayout, "field 'viewLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProjectDocumentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.viewLayout = null;
  }
}
