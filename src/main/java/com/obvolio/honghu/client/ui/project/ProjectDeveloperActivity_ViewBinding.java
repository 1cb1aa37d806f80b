/*
 * Binds ProjectDeveloperActivity's single RecyclerView field to the view with id recyclerDeveloper
 * under the given root, and throws if that view is missing or of another class. unbind clears it
 * and may run only once.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class ProjectDeveloperActivity_ViewBinding implements Unbinder {
  private ProjectDeveloperActivity target;

  public ProjectDeveloperActivity_ViewBinding(ProjectDeveloperActivity target) {
    // Searches the whole window, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectDeveloperActivity_ViewBinding(ProjectDeveloperActivity target, View source) {
    this.target = target;

    target.recyclerDeveloper = Utils.findRequiredViewAsType(source, R.id.recyclerDeveloper, "field 'recyclerDeveloper'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectDeveloperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDeveloper = null;
  }
}
