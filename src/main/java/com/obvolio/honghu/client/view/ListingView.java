/*
 * Settings-style row inflated from public_listing, with one text on the left and one on the right.
 * The constructor applies the lv_ attributes once; the setters and the TextView getters let
 * callers change texts, colours and background afterwards.
 */
package com.obvolio.honghu.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.honghu.client.R;

public class ListingView extends RelativeLayout {


    private RelativeLayout rl_listing_root;
    private TextView tv_listing_left;
    private TextView tv_listing_right;


    public ListingView(Context context) {
        this(context, null);
    }

    public ListingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.public_listing, this, true);
        rl_listing_root = view.findViewById(R.id.rl_listing_root);
        tv_listing_left = view.findViewById(R.id.tv_listing_left);
        tv_listing_right = view.findViewById(R.id.tv_listing_right);
        // With no attrs, as from the one-argument constructor, this still returns an array, so the
        // defaults below apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListingView);
        if (null != typedArray){
            // A missing lv_background yields null, which clears any background.
            Drawable background = typedArray.getDrawable(R.styleable.ListingView_lv_background);
            setBackground(background);
            String leftText = typedArray.getString(R.styleable.ListingView_lv_leftText);
            // A colour is read only together with its text: lv_leftTextColor has no effect when
            // lv_leftText is empty, and the default is color_1A1A1A.
            if (!TextUtils.isEmpty(leftText)){
                    tv_listing_left.setText(leftText);
                    int leftColor = ContextCompat.getColor(context, R.color.color_1A1A1A);
                    tv_listing_left.setTextColor(typedArray.getColor(R.styleable.ListingView_lv_leftTextColor, leftColor));
            }

            String rightText = typedArray.getString(R.styleable.ListingView_lv_rightText);
            // Same rule as the left text, with lv_rightTextColor.
            if (!TextUtils.isEmpty(rightText)){
                    tv_listing_right.setText(rightText);
                    int rightColor = ContextCompat.getColor(context, R.color.color_1A1A1A);
                    tv_listing_right.setTextColor(typedArray.getColor(R.styleable.ListingView_lv_rightTextColor, rightColor));
            }
        }


        typedArray.recycle();
    }


    /**
     * Unlike the XML attributes, this sets the text even when it is null or empty.
     */
    public void setLeftText(String leftText){
        if (null != tv_listing_left)
        tv_listing_left.setText(leftText);
    }

    public void setRightText(String rightText){
        if (null != tv_listing_right)
        tv_listing_right.setText(rightText);
    }

    /**
     * Takes a color resource id, resolved through ContextCompat; setRightTextColor works the same
     * way.
     */
    public void setLeftTextColor(int color){
        if (null != tv_listing_left)
            tv_listing_left.setTextColor(ContextCompat.getColor(getContext(), color));
    }
    public void setRightTextColor(int color){
        if (null != tv_listing_right)
            tv_listing_right.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Exposes the child views for styling that the setters do not cover.
     */
    public TextView getLeftTextView(){
        return tv_listing_left;
    }
    public TextView getRightTextView(){
        return tv_listing_right;
    }
    /**
     * Takes a Drawable, not a resource id; null removes the background.
     */
    public void setBackgroundRes(Drawable background){
         setBackground(background);
    }


}
