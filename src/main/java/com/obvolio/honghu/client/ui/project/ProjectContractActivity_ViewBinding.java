/*
 * Binds the four views of the contract screen to the activity's fields: two amount texts, the
 * contract name and the entry list. It sets the fields to null on unbind.
 */
package com.obvolio.honghu.client.ui.project;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class ProjectContractActivity_ViewBinding implements Unbinder {
  private ProjectContractActivity target;

  public ProjectContractActivity_ViewBinding(ProjectContractActivity target) {
    // Uses the window's decor view as the search root, which holds the activity's content once it
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectContractActivity_ViewBinding(ProjectContractActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the field's name if its id is absent or the view is of
    // another class.
    target.tvProjectTotal = Utils.findRequiredViewAsType(source, R.id.tvProjectTotal, "field 'tvProjectTotal'", TextView.class);
    target.tvProjectPay = Utils.findRequiredViewAsType(source, R.id.tvProjectPay, "field 'tvProjectPay'", TextView.class);
    target.tvProjectContractName = Utils.findRequiredViewAsType(source, R.id.tvProjectContractName, "field 'tvProjectContractName'", TextView.class);
    target.recyclerContract = Utils.findRequiredViewAsType(source, R.id.recyclerContract, "field 'recyclerContract'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectContractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw rather than run twice.
    this.target = null;

    target.tvProjectTotal = null;
    target.tvProjectPay = null;
    target.tvProjectContractName = null;
    target.recyclerContract = null;
  }
}
