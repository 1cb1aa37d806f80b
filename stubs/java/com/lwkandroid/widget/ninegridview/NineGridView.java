// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview), which no registry serves: shows up
// to 9 images in square cells, 3 to a row, each loaded through the image loader. A tap on a cell
// calls onNineGirdItemClick. (No add-more or delete buttons, so the other two callbacks are not called.)
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

public class NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    private final int spacing;
    private INineGridImageLoader imageLoader;
    private onItemClickListener listener;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells is fixed at 4 dp and no XML attributes are read, whereas the
        // library takes spacing and column count from attributes.
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setImageLoader(INineGridImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<NineGridBean> dataList) {
        removeAllViews();
        for (int i = 0; dataList != null && i < Math.min(9, dataList.size()); i++) {
            NineGridBean bean = dataList.get(i);
            NineGirdImageContainer cell = new NineGirdImageContainer(getContext());
            if (imageLoader != null) {
                imageLoader.displayNineGridImage(getContext(), bean.getOriginUrl(), cell.getImageView());
            }
            int index = i;
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNineGirdItemClick(index, bean, cell);
                }
            });
            addView(cell);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each cell is a third of the inner width less two gaps, even for a single image, which
        // the library can size on its own.
        int cellSize = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int size = getChildAt(i).getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    public interface onItemClickListener {
        void onNineGirdItemClick(int index, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        void onNineGirdAddMoreClick(NineGridView nineGridView, int size);

        void onNineGirdItemDeleted(int index, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }
}
