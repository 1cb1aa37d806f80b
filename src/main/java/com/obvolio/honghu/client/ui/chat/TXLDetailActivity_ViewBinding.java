/*
 * Connects TXLDetailActivity's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each id in the source view and casts it, and Butter Knife's
 * findRequiredViewAsType fails if a view is missing or has another type. unbind nulls the fields
 * and may run only once per binding.
 */
package com.obvolio.honghu.client.ui.chat;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.DrawableTextView;
import com.obvolio.honghu.client.view.ListingView;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

public class TXLDetailActivity_ViewBinding implements Unbinder {
    private TXLDetailActivity target;

    public TXLDetailActivity_ViewBinding(TXLDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public TXLDetailActivity_ViewBinding(TXLDetailActivity target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", RoundedImageView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", AppCompatImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", AppCompatButton.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", AppCompatButton.class);
        target.btnChat = Utils.findRequiredViewAsType(source, R.id.btnChat, "field 'btnChat'", AppCompatButton.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", DrawableTextView.class);
        target.listingPosition = Utils.findRequiredViewAsType(source, R.id.listingPosition, "field 'listingPosition'", ListingView.class);
        target.listingSource = Utils.findRequiredViewAsType(source, R.id.listingSource, "field 'listingSource'", ListingView.class);
    }

    @Override
    public void unbind() {
        TXLDetailActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views after unbinding.
        target.ivAvatar = null;
        target.ivSex = null;
        target.tvName = null;
        target.btnAdd = null;
        target.btnDelete = null;
        target.btnChat = null;
        target.tvRemark = null;
        target.listingPosition = null;
        target.listingSource = null;
    }
}
