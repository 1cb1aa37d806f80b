/*
 * Builds one flat list of rows from the header adapters and the IndexableAdapter, keeps it in
 * rows, and shows it through RowAdapter in a RecyclerView, with IndexBar drawn over the list's
 * right edge. Each setter that changes the input calls refresh(), which rebuilds rows and letters
 * from scratch. RowAdapter reads rows for counts, view types and binding, while IndexBar reads
 * letters to draw and to hit-test touches. A touch on the bar maps back to a letter, and
 * scrollToLetter finds that letter's title row. While an IndexableAdapter is attached, its layout
 * field points back at this view.
 */
package com.obvolio.honghu.client.view.indexablerecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Indexed list: the header adapters' rows, then the IndexableAdapter's items grouped under
 * title rows by the initial letter of their getName() (A-Z, then '#' for anything else; Chinese
 * names by their pinyin), with a side bar of the letters that scrolls to a letter when touched.
 */
public class IndexableLayout extends FrameLayout {
    /**
     * Both values sit at the top of the int range so header adapters can use ordinary view types.
     * A header type equal to either one would be routed to the title or content path, because
     * those two are checked first.
     */
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;
    /**
     * Shared by all instances and built lazily on first use inside the synchronized toLatin
     * method.
     */
    private static Transliterator toLatin;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final RowAdapter rowAdapter = new RowAdapter();
    private final List<Row> rows = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private final List<IndexableHeaderAdapter<?>> headerAdapters = new ArrayList<>();
    private IndexableAdapter<?> adapter;
    /**
     * Only the comparator in refresh() reads this, so a change takes effect through the refresh()
     * that setCompareMode runs.
     */
    private int compareMode;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        int barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(indexBar, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 0: items of one letter keep the order they were given in; any other value also sorts them
     * by their full pinyin.
     */
    public void setCompareMode(int mode) {
        compareMode = mode;
        refresh();
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T> void setAdapter(IndexableAdapter<T> adapter) {
        // The old adapter's back reference is cleared, so only the attached adapter points at this
        // layout.
        if (this.adapter != null) {
            this.adapter.layout = null;
        }
        this.adapter = adapter;
        adapter.layout = this;
        refresh();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> adapter) {
        headerAdapters.add(adapter);
        refresh();
    }

    /**
     * Rebuilds the rows from the header adapters and the adapter's items.
     */
    void refresh() {
        rows.clear();
        letters.clear();
        for (IndexableHeaderAdapter<?> header : headerAdapters) {
            // Title rows are created by the IndexableAdapter's onCreateTitleViewHolder, so a
            // header's title row is added only once an adapter is set. Header titles never enter
            // letters, so the bar does not show them.
            if (header.getIndexTitle() != null && adapter != null) {
                rows.add(new Row(TYPE_TITLE, header.getIndexTitle(), null, -1, null));
            }
            if (header.getItems() != null) {
                for (Object item : header.getItems()) {
                    // Header rows keep their header, so holder creation and binding go to that
                    // adapter, and originalPosition stays -1.
                    rows.add(new Row(header.getItemViewType(), null, item, -1, header));
                }
            }
        }
        if (adapter != null) {
            List<?> items = adapter.getItems();
            List<Row> content = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // For example, a name "张三" becomes "ZHANG SAN" and files under Z. "123" starts
                // with '1' and files under "#", and so does an empty name or a missing getName.
                String latin = toLatin(nameOf(items.get(i)));
                char first = latin.isEmpty() ? '#' : latin.charAt(0);
                String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                // i is the item's index in getItems(); it is kept so the click listener can still
                // report it after sorting moves the row.
                Row row = new Row(TYPE_CONTENT, letter, items.get(i), i, null);
                row.sortKey = latin;
                content.add(row);
            }
            // A stable sort: '#' after Z, then (compare mode other than 0) the full pinyin.
            Collections.sort(content, (a, b) -> {
                // "#" is compared as "[", the character right after 'Z', so "A" < "Z" < "[" puts
                // the "#" group last.
                int c = ("#".equals(a.title) ? "[" : a.title).compareTo("#".equals(b.title) ? "[" : b.title);
                // sortKey is the whole upper-cased Latin text. So with a non-zero mode, "LI SI"
                // comes before "LIU" inside L, because ' ' sorts before 'U'.
                return c != 0 || compareMode == 0 ? c : a.sortKey.compareTo(b.sortKey);
            });
            for (Row row : content) {
                // After sorting, equal letters are adjacent, so comparing with the last letter
                // seen is enough to emit one title per letter and list each letter once.
                if (letters.isEmpty() || !row.title.equals(letters.get(letters.size() - 1))) {
                    letters.add(row.title);
                    rows.add(new Row(TYPE_TITLE, row.title, null, -1, null));
                }
                rows.add(row);
            }
        }
        // The whole list was rebuilt, so only a full change notification fits. The bar is redrawn
        // because letters may have changed.
        rowAdapter.notifyDataSetChanged();
        indexBar.invalidate();
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < rows.size(); i++) {
            // The first matching title row wins, so a header title equal to a letter is the one
            // scrolled to, since headers come first. A letter with no title row scrolls nothing.
            if (rows.get(i).viewType == TYPE_TITLE && letter.equals(rows.get(i).title)) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // An offset of 0 puts the title row at the top. Plain scrollToPosition only brings
                // the row into view, which may leave it at the bottom.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private static String nameOf(Object item) {
        try {
            // getName is looked up on the item's runtime class, so items need a public no-argument
            // getName but no common type. Without one, the name is "".
            Object name = item.getClass().getMethod("getName").invoke(item);
            // Trimming keeps leading spaces from sending a name to "#".
            return name == null ? "" : name.toString().trim();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static synchronized String toLatin(String text) {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Locale.ROOT keeps upper-casing independent of the device locale (for example the Turkish
        // dotted i), so the A-Z check sees plain Latin letters.
        return toLatin.transliterate(text).toUpperCase(Locale.ROOT);
    }

    private static class Row {
        final int viewType;
        // letter of a title or content row
        final String title;
        /**
         * entity is null for title rows. sortKey is set only on content rows, which are the only
         * rows the comparator sees.
         */
        final Object entity;
        final int originalPosition;
        final IndexableHeaderAdapter<?> header;
        String sortKey;

        Row(int viewType, String title, Object entity, int originalPosition, IndexableHeaderAdapter<?> header) {
            this.viewType = viewType;
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.header = header;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time because holders are recycled across
                    // positions, and NO_POSITION while an update is pending skips the click. The
                    // listener is also fetched at click time, so a listener set after the holder
                    // was created still gets clicks.
                    int position = holder.getBindingAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        Row row = rows.get(position);
                        // Passes both the item's index in getItems() and its position in this
                        // list, which also counts header and title rows.
                        listener.onItemClick(v, row.originalPosition, position, row.entity);
                    }
                });
                return holder;
            }
            // The first header whose view type matches creates the holder, so headers that share a
            // type also share that header's holders.
            for (IndexableHeaderAdapter<?> header : headerAdapters) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The raw casts let the stored Object entity reach the adapters' typed bind methods.
            // Each entity came from the items of the adapter that binds it.
            Row row = rows.get(position);
            if (row.viewType == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.viewType == TYPE_CONTENT) {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, row.entity);
            } else {
                ((IndexableHeaderAdapter) row.header).onBindContentViewHolder(holder, row.entity);
            }
        }
    }

    /**
     * Column of the shown letters; touching a letter scrolls the list to its title row.
     */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        private float rowHeight() {
            // Each letter gets an even share of the height, capped at 1.6 text heights, and
            // max(...,1) avoids dividing by zero when there are no letters. Example: 1000 px tall
            // with 26 letters gives about 38.5 px per letter. With 5 letters and 33 px text the
            // cap gives 52.8 px, and the short column is centred.
            return Math.min(getHeight() / (float) Math.max(letters.size(), 1), paint.getTextSize() * 1.6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = rowHeight();
            // Centres the column vertically, and each baseline is drawn 0.8 of the way down its
            // letter's row.
            float top = (getHeight() - h * letters.size()) / 2;
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, top + h * (i + 0.8f), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                // With no letters the event is not consumed, so it can go on to the list
                // underneath.
                return false;
            }
            float h = rowHeight();
            // The inverse of onDraw's layout: the touch's distance below the column's top, divided
            // by the row height. The next line clamps it, so touches above or below the column
            // pick the first or last letter.
            int i = (int) ((event.getY() - (getHeight() - h * letters.size()) / 2) / h);
            scrollToLetter(letters.get(Math.max(0, Math.min(i, letters.size() - 1))));
            // Consuming the down event keeps move events coming, so dragging along the bar scrolls
            // letter by letter.
            return true;
        }
    }
}
