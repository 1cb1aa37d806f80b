/*
 * Connects the five profile-screen fields of UserInfoActivity to views in its layout, by default
 * searching the window's decor view, and sets them all to null on unbind.
 */
package com.obvolio.honghu.client.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.ListingView;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Looks views up in the whole window, so this form must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type. A
    // layout change therefore fails at bind time rather than later as a null.
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", RoundedImageView.class);
    target.lvName = Utils.findRequiredViewAsType(source, R.id.lvName, "field 'lvName'", ListingView.class);
    target.lvID = Utils.findRequiredViewAsType(source, R.id.lvID, "field 'lvID'", ListingView.class);
    target.lvSex = Utils.findRequiredViewAsType(source, R.id.lvSex, "field 'lvSex'", ListingView.class);
    target.tvPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.tvPrivacyAgreement, "field 'tvPrivacyAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // The target reference is cleared before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.lvName = null;
    target.lvID = null;
    target.lvSex = null;
    target.tvPrivacyAgreement = null;
  }
}
