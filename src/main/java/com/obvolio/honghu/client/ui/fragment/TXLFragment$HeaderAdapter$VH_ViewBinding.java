/*
 * Binds a contact-group header row's text and image views to the view holder's fields and clears
 * them on unbind, which may run only once.
 */
package com.obvolio.honghu.client.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class TXLFragment$HeaderAdapter$VH_ViewBinding implements Unbinder {
  private TXLFragment.HeaderAdapter.VH target;

  @UiThread
  public TXLFragment$HeaderAdapter$VH_ViewBinding(TXLFragment.HeaderAdapter.VH target,
      View source) {
    this.target = target;

    // Both views must exist in the row layout with these types, or the lookup fails while the
    // holder is built.
    target.tv_contacts_group = Utils.findRequiredViewAsType(source, R.id.tv_contacts_group, "field 'tv_contacts_group'", TextView.class);
    target.contacts_group = Utils.findRequiredViewAsType(source, R.id.contacts_group, "field 'contacts_group'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TXLFragment.HeaderAdapter.VH target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_contacts_group = null;
    target.contacts_group = null;
  }
}
