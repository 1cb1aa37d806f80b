/*
 * Adds a fixed vertical gap to RecyclerView items through getItemOffsets.
 */
package com.obvolio.honghu.client.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space pixels below every item; with includeTop also above the first item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeTop;

    public SpacesItemDecoration(int space) {
        this(space, false);
    }

    public SpacesItemDecoration(int space, boolean includeTop) {
        this.space = space;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets the gap too, so the list ends with space. With space 10 and
        // includeTop, the first item gets 10 above and 10 below.
        outRect.bottom = space;
        // A view with no adapter position gets NO_POSITION (-1), so it never receives the top gap.
        if (includeTop && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
