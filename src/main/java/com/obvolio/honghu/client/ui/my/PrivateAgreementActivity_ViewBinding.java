/*
 * Binds PrivateAgreementActivity's WebView by id under a root view, which is the window's decor
 * view in the one-argument form, and nulls the field in unbind; a second unbind throws because the
 * target is already cleared.
 */
package com.obvolio.honghu.client.ui.my;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class PrivateAgreementActivity_ViewBinding implements Unbinder {
  private PrivateAgreementActivity target;

  public PrivateAgreementActivity_ViewBinding(PrivateAgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateAgreementActivity_ViewBinding(PrivateAgreementActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivateAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
