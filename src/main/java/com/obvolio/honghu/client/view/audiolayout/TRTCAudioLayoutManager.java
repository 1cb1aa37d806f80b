/*
 * Keeps a map from user id to tile and mirrors it in the children, so map size and child count
 * match while tiles change only through alloc and recycler. The own tile is inserted at child
 * index 0, and the others are appended in arrival order. onMeasure and onLayout size every child
 * as a square of width divided by the column count. They place the squares row by row, centring a
 * short last row and the whole grid vertically.
 */
package com.obvolio.honghu.client.view.audiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Square TRTCAudioLayout tiles, one per user id, in rows of 2 (up to 4 users) or 3, each row
 * centred; the own tile (setMySelfUserId) comes first.
 */
public class TRTCAudioLayoutManager extends ViewGroup {
    private final Map<String, TRTCAudioLayout> layouts = new HashMap<>();
    private String mySelfUserId;

    public TRTCAudioLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCAudioLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be set before the own tile is allocated; a tile already added keeps its position.
     */
    public void setMySelfUserId(String userId) {
        mySelfUserId = userId;
    }

    /**
     * Returns the tile of userId, adding one if there is none yet; null for a null id.
     */
    public TRTCAudioLayout allocAudioCallLayout(String userId) {
        if (userId == null) {
            return null;
        }
        TRTCAudioLayout layout = layouts.get(userId);
        if (layout == null) {
            layout = new TRTCAudioLayout(getContext());
            layouts.put(userId, layout);
            if (userId.equals(mySelfUserId)) {
                addView(layout, 0);
            } else {
                addView(layout);
            }
        }
        return layout;
    }

    /**
     * The tile of userId, or null. An empty id stands for the own user.
     */
    public TRTCAudioLayout findAudioCallLayout(String userId) {
        // With no own id set, this lookup returns null because null is never stored as a key.
        if (userId == null || userId.isEmpty()) {
            userId = mySelfUserId;
        }
        return layouts.get(userId);
    }

    public void recyclerAudioCallLayout(String userId) {
        TRTCAudioLayout layout = layouts.remove(userId);
        if (layout != null) {
            removeView(layout);
        }
    }

    public int getCount() {
        return layouts.size();
    }

    private int columns() {
        // For example, 4 tiles give 2 columns and 2 rows, and 5 tiles switch to 3 columns.
        return getChildCount() <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1080 with 5 tiles gives cells of 360, 2 rows and a wanted height
        // of 720, which resolveSize may cap.
        int cell = width / columns();
        int rows = (getChildCount() + columns() - 1) / columns();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, resolveSize(rows * cell, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int cols = columns();
        int cell = (r - l) / cols;
        // Half the spare height goes above the grid, and a grid taller than the view starts at the
        // top.
        int top = Math.max(0, (b - t - (count + cols - 1) / cols * cell) / 2);
        for (int i = 0; i < count; i++) {
            // Tiles left from the start of this row onward, capped at cols. With 5 tiles in 3
            // columns, i = 3 gets 2, so that row starts 180 px in at width 1080.
            int inRow = Math.min(cols, count - i / cols * cols);
            int left = (r - l - inRow * cell) / 2 + i % cols * cell;
            int y = top + i / cols * cell;
            View child = getChildAt(i);
            child.layout(left, y, left + cell, y + cell);
        }
    }
}
