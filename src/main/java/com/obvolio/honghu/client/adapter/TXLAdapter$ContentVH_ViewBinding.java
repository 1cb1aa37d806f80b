/*
 * ButterKnife binder for the contacts adapter's content holder. The constructor finds the username
 * TextView and avatar RoundedImageView in source by id and assigns them to the holder's fields;
 * Utils.findRequiredViewAsType throws if a view is missing or of the wrong type. unbind clears
 * both fields and the target.
 */
package com.obvolio.honghu.client.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

public class TXLAdapter$ContentVH_ViewBinding implements Unbinder {
    private TXLAdapter.ContentVH target;

    public TXLAdapter$ContentVH_ViewBinding(TXLAdapter.ContentVH target, View source) {
        this.target = target;

        target.tv_contacts_username = Utils.findRequiredViewAsType(source, R.id.tv_contacts_username, "field 'tv_contacts_username'", TextView.class);
        target.contacts_avatar = Utils.findRequiredViewAsType(source, R.id.contacts_avatar, "field 'contacts_avatar'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        TXLAdapter.ContentVH target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_contacts_username = null;
        target.contacts_avatar = null;
    }
}
