package com.obvolio.honghu.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose left, top or right drawable can be set one at a time; the other drawables stay.
 * A null drawable removes that side. Drawables are shown at their own size.
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftDrawable(Drawable drawable) {
        setDrawable(0, drawable);
    }

    public void setTopDrawable(Drawable drawable) {
        setDrawable(1, drawable);
    }

    public void setRightDrawable(Drawable drawable) {
        setDrawable(2, drawable);
    }

    // side: 0 left, 1 top, 2 right, 3 bottom
    private void setDrawable(int side, Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        drawables[side] = drawable;
        for (Drawable d : drawables) {
            if (d != null && d.getBounds().isEmpty()) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
