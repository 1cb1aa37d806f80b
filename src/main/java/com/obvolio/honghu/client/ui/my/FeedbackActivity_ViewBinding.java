/*
 * Binds FeedbackActivity's feedback text field and image RecyclerView by id under a root view,
 * using the window's decor view when given only the activity. unbind clears the target before
 * nulling both fields, so a second call finds it null and throws.
 */
package com.obvolio.honghu.client.ui.my;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.etFeedback, "field 'etFeedback'", EditText.class);
    target.recyclerFeedback = Utils.findRequiredViewAsType(source, R.id.recyclerFeedback, "field 'recyclerFeedback'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFeedback = null;
    target.recyclerFeedback = null;
  }
}
