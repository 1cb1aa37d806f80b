/*
 * Binds the fragment's refresh layout and recycler view to views found under the given root view,
 * and clears both fields on unbind.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProjectChildFragment_ViewBinding implements Unbinder {
  private ProjectChildFragment target;

  /**
   * Only a root-view constructor exists here, since a fragment's views live under its inflated
   * layout rather than a window.
   */
  public ProjectChildFragment_ViewBinding(ProjectChildFragment target, View source) {
    this.target = target;

    target.refreshProject = Utils.findRequiredViewAsType(source, R.id.refreshProject, "field 'refreshProject'", SmartRefreshLayout.class);
    target.recyclerProject = Utils.findRequiredViewAsType(source, R.id.recyclerProject, "field 'recyclerProject'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectChildFragment target = this.target;
    // A repeat unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshProject = null;
    target.recyclerProject = null;
  }
}
