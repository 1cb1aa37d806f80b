/*
 * Binds ProjectInfoActivity's infoLayout and recyclerProjectPic fields to their views and clears
 * them on unbind; the one-argument constructor looks the views up in the activity window's decor
 * view.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class ProjectInfoActivity_ViewBinding implements Unbinder {
  private ProjectInfoActivity target;

  public ProjectInfoActivity_ViewBinding(ProjectInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectInfoActivity_ViewBinding(ProjectInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    target.recyclerProjectPic = Utils.findRequiredViewAsType(source, R.id.recyclerProjectPic, "field 'recyclerProjectPic'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectInfoActivity target = this.target;
    // unbind may run only once, since target is already null on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoLayout = null;
    target.recyclerProjectPic = null;
  }
}
