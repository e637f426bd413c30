/*
 * Wraps the caller's adapter in a RowAdapter that maps item positions to rows, so ListView
 * recycles and scrolls whole rows. The row table is rebuilt on every getCount. Observers are
 * forwarded to the item adapter, so data changes there cause a rebuild. dispatchDraw paints the
 * sticky header over the rows after the children are drawn, reusing one header view between
 * frames.
 */
package com.tencent.huanji.component.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A grid of numColumns columns whose items come in sections, each section starting with its header
 * row across the full width. The adapter gives the items; if it is a StickyHeaderProvider it also
 * gives the sections and their headers. Built as a list of rows: header rows and rows of up to
 * numColumns items. With sticky headers (the default) the header of the top section stays drawn at
 * the top while its items scroll under it.
 */
public class StickyGridHeadersGridView extends ListView {
    /**
     * A tag that marks the filler views padding a short last row. These are never passed back to
     * the item adapter for reuse.
     */
    private static final Object PLACEHOLDER = new Object();

    /**
     * setNumColumns keeps this at least 1, because build steps through the items by this value.
     */
    private int mNumColumns = 1;
    private boolean mAreHeadersSticky = true;
    private RowAdapter mRowAdapter;
    /**
     * Passed back to getHeaderView as convertView, so one header view is reused across frames.
     */
    private View mStickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Rows sit directly against each other, with no gap between them.
        setDivider(null);
        setDividerHeight(0);
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        // Notifying makes ListView call getCount again, which rebuilds the rows for the new column
        // count.
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    public void setAreHeadersSticky(boolean sticky) {
        mAreHeadersSticky = sticky;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the list. Any other adapter is wrapped, and ListView only ever sees the
        // RowAdapter.
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing sticky is drawn without a section provider or when no rows are on screen.
        if (!mAreHeadersSticky || mRowAdapter == null || mRowAdapter.headers == null || getChildCount() == 0) {
            return;
        }
        // Views added with addHeaderView come before row 0, so they are subtracted here. A
        // negative result means one of them is still at the top.
        int row = getFirstVisiblePosition() - getHeaderViewsCount();
        // If the top row is a section header whose top is at or below 0, the real header is fully
        // visible and no copy is drawn. Once it scrolls partly off, for example to top -5, the
        // copy takes over.
        if (row < 0 || row >= mRowAdapter.rowSection.size()
                || (mRowAdapter.rowFirstItem.get(row) < 0 && getChildAt(0).getTop() >= 0)) {
            return;
        }
        // The header for the section that the top visible row belongs to.
        mStickyHeader = mRowAdapter.headers.getHeaderView(mRowAdapter.rowSection.get(row), mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width between the paddings, with a free height. The view is laid out at the
        // origin, then drawn translated to the padded top-left corner.
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
        // save and restore keep the translation from affecting any later drawing on this canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Rows over the item adapter: rowFirstItem is -1 for a header row. */
    private class RowAdapter extends BaseAdapter {
        final ListAdapter items;
        final StickyHeaderProvider headers;
        /**
         * Three parallel lists with one entry per row: the section index, the first item position
         * (-1 for a header row), and the end item position, exclusive.
         */
        final ArrayList<Integer> rowSection = new ArrayList<Integer>();
        final ArrayList<Integer> rowFirstItem = new ArrayList<Integer>();
        final ArrayList<Integer> rowEndItem = new ArrayList<Integer>();

        RowAdapter(ListAdapter items) {
            this.items = items;
            // Without a provider, the whole adapter is one section with no header rows.
            this.headers = items instanceof StickyHeaderProvider ? (StickyHeaderProvider) items : null;
        }

        /**
         * Example with 3 columns and sections of 4 and 2 items: the rows are header 0, items 0-2,
         * item 3, header 1, then items 4-5. Without a provider, 7 items give the rows 0-2, 3-5 and
         * 6.
         */
        private void build() {
            rowSection.clear();
            rowFirstItem.clear();
            rowEndItem.clear();
            int total = items.getCount();
            int sections = headers == null ? 1 : headers.getSectionCount();
            int item = 0;
            for (int s = 0; s < sections; s++) {
                // A section count larger than the items left is cut at total, so no row points
                // past the adapter.
                int end = headers == null ? total : Math.min(total, item + headers.getSectionItemCount(s));
                if (headers != null) {
                    addRow(s, -1, -1);
                }
                for (; item < end; item += mNumColumns) {
                    addRow(s, item, Math.min(end, item + mNumColumns));
                }
                // Sets item to the section end, because the loop above can overshoot it in steps
                // of mNumColumns.
                item = end;
            }
        }

        private void addRow(int section, int first, int end) {
            rowSection.add(section);
            rowFirstItem.add(first);
            rowEndItem.add(end);
        }

        @Override
        public int getCount() {
            // Rebuilt on every call, so the row lists match the latest item count. The other
            // methods rely on getCount having been called first.
            build();
            return rowSection.size();
        }

        @Override
        public Object getItem(int position) {
            int first = rowFirstItem.get(position);
            return first < 0 ? null : items.getItem(first);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id. Stable ids are not claimed.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a header row and type 1 an item row, so ListView never offers a header
            // view as convertView for a LinearLayout row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rowFirstItem.get(position) < 0 ? 0 : 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are never selectable or clickable as list entries. Any interaction belongs to
            // the views inside them.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int first = rowFirstItem.get(position);
            if (first < 0) {
                // Header rows exist only when headers is non-null, so this call has a provider.
                return headers.getHeaderView(rowSection.get(position), convertView, parent);
            }
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Old item views are offered for reuse only when the item adapter has one view type
            // and the row has exactly one child per column. Otherwise each slot gets null and a
            // new view. Placeholders are never offered.
            View[] old = new View[mNumColumns];
            if (items.getViewTypeCount() == 1 && row.getChildCount() == mNumColumns) {
                for (int i = 0; i < mNumColumns; i++) {
                    View child = row.getChildAt(i);
                    old[i] = child.getTag() == PLACEHOLDER ? null : child;
                }
            }
            // Children are detached before getView runs, so a reused view has no parent when it is
            // added again.
            row.removeAllViews();
            int end = rowEndItem.get(position);
            for (int i = 0; i < mNumColumns; i++) {
                View child;
                // Slots past the row's end get an empty placeholder, so the items in a short last
                // row keep the same width as in full rows.
                if (first + i < end) {
                    child = items.getView(first + i, old[i], row);
                } else {
                    child = new View(parent.getContext());
                    child.setTag(PLACEHOLDER);
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // Zero width with weight 1 splits the row into equal columns. The item's own
                // height is kept when it has layout params.
                row.addView(child, new LinearLayout.LayoutParams(0, lp != null ? lp.height
                        : LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Also registered on the item adapter, so its changes reach ListView, which then calls
            // getCount and rebuilds the rows.
            super.registerDataSetObserver(observer);
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            items.unregisterDataSetObserver(observer);
        }
    }
}
