/*
 * Uses a ListView as the scroll content and RefreshListLoading for the loading layouts. It tells
 * the base class when a pull may begin: from the start only when the first row's top is fully in
 * view, from the end only when the last row's bottom is. Most public methods pass straight to the
 * inner ListView.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView inside a pull-to-refresh layout; the loading layouts are RefreshListLoading.
 */
public class TXRefreshListView extends TXRefreshScrollViewBase<ListView> {
    // No initializers: both are used while the super constructor builds the content view.
    protected TXLoadingLayoutBase mFooterLoadingView;
    protected boolean mNeedFooterView;

    public TXRefreshListView(Context context, TXScrollViewBase.ScrollMode scrollMode) {
        super(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, scrollMode);
    }

    public TXRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // initView is called from the TXScrollViewBase constructor, so this is the only place to
        // set the flag before the base class builds its views.
        mNeedFooterView = true;
        super.initView(context);
    }

    @Override
    protected TXLoadingLayoutBase createLoadingLayout(Context context, ScrollMode scrollMode) {
        // Builds a RefreshListLoading in this view's direction for the given mode.
        return new RefreshListLoading(context, mScrollDirection, scrollMode);
    }

    @Override
    protected ListView createScrollContentView(Context context) {
        // A new ListView with no XML attributes; list settings must go through the forwarding
        // methods below.
        return new ListView(context);
    }

    public void addHeaderView(View v) {
        // Once headers exist, the list wraps its adapter in a HeaderViewListAdapter, and header
        // rows count in positions and getCount.
        mScrollContentView.addHeaderView(v);
    }

    /** Back to RESET: the loading layouts reset and the list scrolls back into place. */
    public void reset() {
        setState(RefreshState.RESET);
    }

    /**
     * A missing or empty adapter always allows a pull. Otherwise position 0 must be first on
     * screen, with its top at or below the top padding, so the list cannot scroll further up.
     */
    @Override
    protected boolean isReadyForScrollStart() {
        ListView lv = mScrollContentView;
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Child 0 is the first visible row; before the first layout it is null, which blocks the
        // pull.
        View first = lv.getChildAt(0);
        return lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= lv.getPaddingTop();
    }

    /**
     * Mirrors the start check. The last item must be on screen with its bottom at or above the
     * bottom padding. With count 20 and positions 12..19 visible, last is 19 ≥ 19 and child 19 -
     * 12 = 7 is measured.
     */
    @Override
    protected boolean isReadyForScrollEnd() {
        ListView lv = mScrollContentView;
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = lv.getLastVisiblePosition();
        View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
        return last >= lv.getCount() - 1 && lastChild != null
                && lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public ListView getListView() {
        return mScrollContentView;
    }

    /** The adapter given to setAdapter, without the header/footer wrapper. */
    public ListAdapter getRawAdapter() {
        ListAdapter adapter = mScrollContentView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public ListAdapter getAdapter() {
        // Same as getRawAdapter, so callers get back the adapter they set, not the wrapper.
        return getRawAdapter();
    }

    public void setAdapter(ListAdapter adapter) {
        mScrollContentView.setAdapter(adapter);
    }

    public void setDivider(Drawable divider) {
        mScrollContentView.setDivider(divider);
    }

    public void setCacheColorHint(int color) {
        mScrollContentView.setCacheColorHint(color);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // ListView keeps one scroll listener, so this replaces any earlier one.
        mScrollContentView.setOnScrollListener(listener);
    }
}
