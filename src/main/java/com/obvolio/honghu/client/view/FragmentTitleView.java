/*
 * Title bar built from view_fragment_title: a tag image beside a text label. XML attributes set
 * the text, size, colour and tag visibility once at construction. The public setters change the
 * label or tag later and check the child views for null first.
 */
package com.obvolio.honghu.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

public class FragmentTitleView extends FrameLayout {

    RoundedImageView ivFragmentTitleTag;
    TextView tvFragmentTitleText;
    private String text;
    private float textSize;
    private int textColor;
    /**
     * Values read from XML; they keep their defaults when the view is created in code without
     * attributes.
     */
    private boolean isVisible;

    public FragmentTitleView(@NonNull Context context) {
        this(context, null);
    }

    public FragmentTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_fragment_title, this, true);
        ivFragmentTitleTag = view.findViewById(R.id.ivFragmentTitleTag);
        tvFragmentTitleText = view.findViewById(R.id.tvFragmentTitleText);

        // Without attrs, as from the one-argument constructor, the layout's own text and styling
        // are kept.
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FragmentTitleView);

            text = typedArray.getString(R.styleable.FragmentTitleView_ftv_text);
            // getDimension returns pixels, hence COMPLEX_UNIT_PX below; for example 16sp at a
            // scale of 2 gives 32.
            textSize = typedArray.getDimension(R.styleable.FragmentTitleView_ftv_textSize, 0F);
            textColor = typedArray.getColor(R.styleable.FragmentTitleView_ftv_textColor,
                                            ContextCompat.getColor(context, R.color.color_1A1A1A));
            // The tag is shown unless ftv_tagVisible is explicitly false.
            isVisible = typedArray.getBoolean(R.styleable.FragmentTitleView_ftv_tagVisible, true);

            tvFragmentTitleText.setText(text);
            tvFragmentTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvFragmentTitleText.setTextColor(textColor);
            if (isVisible){
                ivFragmentTitleTag.setVisibility(VISIBLE);
            }else {
                ivFragmentTitleTag.setVisibility(GONE);
            }

            // The TypedArray must be recycled once its values are read.
            typedArray.recycle();
        }
    }

    public void setFragmentTitleText(String text){
        // Null or empty text is ignored, so the current title stays.
        if (!StringUtils.isEmpty(text)){
            if (tvFragmentTitleText != null){
                tvFragmentTitleText.setText(text);
            }
        }
    }

    /**
     * Unlike the XML attribute, this size is in sp.
     */
    public void setFragmentTitleTextSize(float textSize){
        if (tvFragmentTitleText != null){
            tvFragmentTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Expects a color resource id, not an ARGB value; it is resolved through ContextCompat.
     */
    public void setFragmentTitleTextColor(int textColor){
        if (tvFragmentTitleText != null){
            tvFragmentTitleText.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setFragmentTitleTagVisible(int visible){
        if (ivFragmentTitleTag != null){
            ivFragmentTitleTag.setVisibility(visible);
        }
    }
}
