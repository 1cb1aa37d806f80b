/*
 * ButterKnife binder for the contacts adapter's index header holder. It finds the header TextView
 * in source by id, assigns it to the holder, and clears it again on unbind.
 */
package com.obvolio.honghu.client.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.honghu.client.R;

public class TXLAdapter$IndexVH_ViewBinding implements Unbinder {
    private TXLAdapter.IndexVH target;

    public TXLAdapter$IndexVH_ViewBinding(TXLAdapter.IndexVH target, View source) {
        this.target = target;

        target.tv_contacts_header = Utils.findRequiredViewAsType(source, R.id.tv_contacts_header, "field 'tv_contacts_header'", TextView.class);
    }

    @Override
    public void unbind() {
        TXLAdapter.IndexVH target = this.target;
        // Clearing this.target first makes any later unbind call hit the IllegalStateException
        // above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_contacts_header = null;
    }
}
