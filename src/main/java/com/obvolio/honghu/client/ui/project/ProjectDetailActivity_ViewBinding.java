/*
 * Connects ProjectDetailActivity's eleven view fields to views found by id under a root view, and
 * clears them again on unbind. Each lookup must find a view of the expected class, or construction
 * fails. unbind may run once, and afterwards every bound field of the activity is null.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.NestedExpandaleListView;
import com.obvolio.honghu.client.view.OrderView;

public class ProjectDetailActivity_ViewBinding implements Unbinder {
  private ProjectDetailActivity target;

  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target) {
    // Searching the window's decor view covers the whole layout, so the layout must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view has another
    // class. The quoted field name appears in that error.
    target.tvProjectAvatar = Utils.findRequiredViewAsType(source, R.id.tvProjectAvatar, "field 'tvProjectAvatar'", TextView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'tvProjectName'", TextView.class);
    target.tvProjectTotalCash = Utils.findRequiredViewAsType(source, R.id.tvProjectTotalCash, "field 'tvProjectTotalCash'", TextView.class);
    target.tvProjectYsCash = Utils.findRequiredViewAsType(source, R.id.tvProjectYsCash, "field 'tvProjectYsCash'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvLogText = Utils.findRequiredViewAsType(source, R.id.tvLogText, "field 'tvLogText'", TextView.class);
    target.viewProjectInfo = Utils.findRequiredViewAsType(source, R.id.viewProjectInfo, "field 'viewProjectInfo'", OrderView.class);
    target.viewProjectNotice = Utils.findRequiredViewAsType(source, R.id.viewProjectNotice, "field 'viewProjectNotice'", OrderView.class);
    target.viewProjectContract = Utils.findRequiredViewAsType(source, R.id.viewProjectContract, "field 'viewProjectContract'", OrderView.class);
    target.viewProjectDevelopers = Utils.findRequiredViewAsType(source, R.id.viewProjectDevelopers, "field 'viewProjectDevelopers'", OrderView.class);
    target.logListView = Utils.findRequiredViewAsType(source, R.id.logListView, "field 'logListView'", NestedExpandaleListView.class);
  }

  @Override
  public void unbind() {
    ProjectDetailActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.tvProjectAvatar = null;
    target.tvProjectName = null;
    target.tvProjectTotalCash = null;
    target.tvProjectYsCash = null;
    target.tvDay = null;
    target.tvLogText = null;
    target.viewProjectInfo = null;
    target.viewProjectNotice = null;
    target.viewProjectContract = null;
    target.viewProjectDevelopers = null;
    target.logListView = null;
  }
}
