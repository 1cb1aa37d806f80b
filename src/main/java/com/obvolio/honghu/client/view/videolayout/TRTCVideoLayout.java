/*
 * Stacks three children in a black frame: the video view, the head image and the name label. They
 * are added in that order, so the label draws on top of both. Callers reach the children through
 * the getters to fill them, and setVideoAvailable switches between video and head image.
 */
package com.obvolio.honghu.client.view.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One video tile: the video view filling the tile, or the head image while there is no video,
 * with the user name at the bottom.
 */
public class TRTCVideoLayout extends FrameLayout {
    private final TXCloudVideoView videoView;
    private final ImageView headImg;
    private final TextView userNameTv;

    public TRTCVideoLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(context);
        // Starts hidden, so a new tile shows the head image until setVideoAvailable(true) is
        // called.
        videoView.setVisibility(GONE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The head image is an 80 dp square in the centre, and CENTER_CROP fills that square
        // without distorting the picture.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        headImg = new ImageView(context);
        headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(headImg, new LayoutParams(size, size, Gravity.CENTER));

        userNameTv = new TextView(context);
        userNameTv.setTextColor(Color.WHITE);
        userNameTv.setGravity(Gravity.CENTER);
        // A single line keeps the label's height fixed along the bottom edge.
        userNameTv.setSingleLine(true);
        addView(userNameTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public ImageView getHeadImg() {
        return headImg;
    }

    public TextView getUserNameTv() {
        return userNameTv;
    }

    /**
     * true shows the video view, false the head image.
     */
    public void setVideoAvailable(boolean available) {
        videoView.setVisibility(available ? VISIBLE : GONE);
        // The two visibilities are set opposite each other, so exactly one of video and head image
        // shows, over the black background.
        headImg.setVisibility(available ? GONE : VISIBLE);
    }
}
