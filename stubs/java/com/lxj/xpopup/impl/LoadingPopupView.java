// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the loading popup of
// XPopup.Builder.asLoading, a spinner and a title on a white box, built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final TextView tvTitle;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        tvTitle = new TextView(context);
        tvTitle.setText(title);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    @Override
    protected View createContent() {
        LinearLayout box = new LinearLayout(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.WHITE);
        box.addView(new ProgressBar(getContext()));
        box.addView(tvTitle);
        return box;
    }
}
