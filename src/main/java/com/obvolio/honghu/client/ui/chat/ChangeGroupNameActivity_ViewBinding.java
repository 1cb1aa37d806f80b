/*
 * Looks up et_remark in the window's decor view, or in a given view, and stores it in the
 * activity's field; findRequiredViewAsType fails if the view is absent or of another type.
 */
package com.obvolio.honghu.client.ui.chat;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class ChangeGroupNameActivity_ViewBinding implements Unbinder {
  private ChangeGroupNameActivity target;

  public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target, View source) {
    this.target = target;

    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    ChangeGroupNameActivity target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_remark = null;
  }
}
