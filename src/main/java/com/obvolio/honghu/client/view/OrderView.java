/*
 * Order entry built from view_order_layout: an icon drawn above a label in a DrawableTextView,
 * with a count badge that setNum shows or hides.
 */
package com.obvolio.honghu.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.honghu.client.R;

public class OrderView extends RelativeLayout {

    private TextView tvOrderNum;
    private DrawableTextView tvOrder;

    public OrderView(Context context) {
        this(context, null);
    }

    public OrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_layout, this, true);
        tvOrder = view.findViewById(R.id.tvOrder);
        tvOrderNum = view.findViewById(R.id.tvOrderNum);

    }

    /**
     * @param res drawable resource id
     */
    public void setImage(int res) {
         // Loads the drawable from the resource id and places it above the label text.
         tvOrder.setTopDrawable(ContextCompat.getDrawable(getContext(),res));
    }

    public void setText(String text) {
        tvOrder.setText(text);
    }

    public void setNum(int num) {
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its layout space, and
        // leave its old text in place.
        if (num > 0) {
            tvOrderNum.setVisibility(VISIBLE);
            tvOrderNum.setText(String.valueOf(num));
        } else {
            tvOrderNum.setVisibility(INVISIBLE);
        }
    }

    public int getNum() {
        // Parses the badge text, so setNum(3) then setNum(0) returns 3; text that is not a number
        // throws NumberFormatException.
        return Integer.parseInt(tvOrderNum.getText().toString());
    }

    // 设置图片和文字的间距
    public void setDrawablePadding(int padding){
        tvOrder.setCompoundDrawablePadding(padding);
    }

}
