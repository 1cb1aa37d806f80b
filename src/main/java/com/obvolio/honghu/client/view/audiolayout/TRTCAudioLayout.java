/*
 * Builds a participant tile in code as a FrameLayout stack. A full-size avatar image sits at the
 * back, then a centred loading spinner, a name strip at the bottom and a horizontal volume bar
 * raised just above that strip. The setters only change these child views, and callers load the
 * avatar through getImageView.
 */
package com.obvolio.honghu.client.view.audiolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One participant tile of a group voice call: avatar, name at the bottom, a thin volume bar above
 * the name and a spinner while the user has not joined yet.
 */
public class TRTCAudioLayout extends FrameLayout {
    private final ImageView imageView;
    private final TextView nameView;
    private final ProgressBar volumeBar;
    private final ProgressBar loadingView;

    public TRTCAudioLayout(Context context) {
        this(context, null);
    }

    public TRTCAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dip in pixels, truncated to int. At density 2.75 this is 2, giving 4 px padding and
        // a 6 px bar.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setPadding(2 * dp, 2 * dp, 2 * dp, 2 * dp);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // FrameLayout draws later children on top, so the name strip and volume bar cover the
        // spinner where they overlap.
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setBackgroundColor(0x66000000);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Passing the horizontal style attribute makes a flat bar instead of a spinner.
        volumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        volumeBar.setMax(100);
        LayoutParams volumeParams = new LayoutParams(LayoutParams.MATCH_PARENT, 3 * dp, Gravity.BOTTOM);
        // getTextSize is in pixels after the 12sp setting. At a scaled density of 3 that is 36 px,
        // so the bar sits 54 px above the bottom, roughly clear of the single-line name strip.
        volumeParams.bottomMargin = (int) (nameView.getTextSize() * 1.5f);
        addView(volumeBar, volumeParams);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Shows the user's display name as the tile's label.
     */
    public void setUserName(String name) {
        nameView.setText(name);
    }

    /**
     * @param volume 0 to 100
     */
    public void setAudioVolume(int volume) {
        // ProgressBar clamps values outside 0 to max.
        volumeBar.setProgress(volume);
    }

    public void startLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        loadingView.setVisibility(GONE);
    }
}
