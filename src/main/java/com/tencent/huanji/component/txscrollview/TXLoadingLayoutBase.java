/*
 * Contract of the header or footer shown by a refreshing scroll view. Subclasses render each
 * refresh state and each success or failure outcome, show or hide their child views, and report
 * their sizes. The code constructor takes the direction and the end it serves.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header or footer shown while a TXRefreshScrollViewBase is pulled, refreshing or done.
 * Inflated from XML it acts as a footer (PULL_FROM_END).
 */
public abstract class TXLoadingLayoutBase extends FrameLayout {
    /**
     * Which end this layout serves; the XML constructor leaves this and the vertical direction at
     * their defaults.
     */
    protected TXScrollViewBase.ScrollMode mScrollMode = TXScrollViewBase.ScrollMode.PULL_FROM_END;
    protected TXScrollViewBase.ScrollDirection mScrollDirection = TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL;

    public TXLoadingLayoutBase(Context context, TXScrollViewBase.ScrollDirection scrollDirection,
            TXScrollViewBase.ScrollMode scrollMode) {
        super(context);
        mScrollDirection = scrollDirection;
        mScrollMode = scrollMode;
    }

    public TXLoadingLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void reset();

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    public abstract void refreshing();

    public abstract void loadFinish(String text);

    public abstract void onPull(int scrollValue);

    public abstract void hideAllSubViews();

    public abstract void showAllSubViews();

    public abstract void setWidth(int width);

    public abstract void setHeight(int height);

    public abstract int getContentSize();

    public abstract int getTriggerSize();

    public abstract void refreshSuc();

    public abstract void refreshFail(String failMsg);

    public abstract void loadSuc();

    public abstract void loadFail();
}
