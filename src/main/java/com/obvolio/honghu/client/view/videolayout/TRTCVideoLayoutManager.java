package com.obvolio.honghu.client.view.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Up to MAX_USERS TRTCVideoLayout tiles, one per user id, sharing the whole area in a grid
 * (1 tile: all of it; up to 4: 2 columns; more: 3); the own tile (setMySelfUserId) comes first.
 */
public class TRTCVideoLayoutManager extends ViewGroup {
    private static final int MAX_USERS = 9;
    private final Map<String, TRTCVideoLayout> layouts = new HashMap<>();
    private String mySelfUserId;

    public TRTCVideoLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        mySelfUserId = userId;
    }

    /**
     * Returns the tile of userId, adding one if there is none yet; null for a null id or when
     * MAX_USERS tiles are shown.
     */
    public TRTCVideoLayout allocCloudVideoView(String userId) {
        if (userId == null) {
            return null;
        }
        TRTCVideoLayout layout = layouts.get(userId);
        if (layout == null) {
            if (layouts.size() >= MAX_USERS) {
                return null;
            }
            layout = new TRTCVideoLayout(getContext());
            layouts.put(userId, layout);
            if (userId.equals(mySelfUserId)) {
                addView(layout, 0);
            } else {
                addView(layout);
            }
        }
        return layout;
    }

    private int columns() {
        int count = getChildCount();
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    private int rows() {
        return Math.max(1, (getChildCount() + columns() - 1) / columns());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(width / columns(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height / rows(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        int w = (r - l) / cols;
        int h = (b - t) / rows();
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % cols * w;
            int y = i / cols * h;
            getChildAt(i).layout(x, y, x + w, y + h);
        }
    }
}
