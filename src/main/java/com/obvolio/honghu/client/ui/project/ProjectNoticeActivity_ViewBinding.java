/*
 * Binds ProjectNoticeActivity's recyclerNotice field to the view with that id, by default looked
 * up in the activity window's decor view, and sets it back to null on unbind.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class ProjectNoticeActivity_ViewBinding implements Unbinder {
  private ProjectNoticeActivity target;

  public ProjectNoticeActivity_ViewBinding(ProjectNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectNoticeActivity_ViewBinding(ProjectNoticeActivity target, View source) {
    this.target = target;

    target.recyclerNotice = Utils.findRequiredViewAsType(source, R.id.recyclerNotice, "field 'recyclerNotice'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectNoticeActivity target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerNotice = null;
  }
}
