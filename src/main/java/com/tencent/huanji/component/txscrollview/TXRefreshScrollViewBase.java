/*
 * A generic base for scroll views that refresh when pulled past their start and/or end. initView
 * creates the header and footer loading layouts that the scroll mode asks for, attaches them, and
 * sizes them so that negative padding holds them outside the visible area. While the user drags,
 * scrollMoveEvent compares the pull distance with a layout size to move mRefreshState between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release, onTouchEventCancelAndUp turns
 * RELEASE_TO_REFRESH into REFRESHING, and onRefreshComplete later ends it. setState is the single
 * point that records the state and calls the matching on* hook; subclasses override those hooks
 * and supply createLoadingLayout.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jpg.banma.R;
import com.tencent.huanji.utils.SeaLevelUtils.ExploreType;

public abstract class TXRefreshScrollViewBase<T extends View> extends TXScrollViewBase<T>
{
    /**
     * Static, so one value is shared by every instance; it stays at its last value (0 at first) if
     * the dimension is missing.
     */
    static protected int      headerLoadingLayoutContentHeight = 0;
    protected TXLoadingLayoutBase mHeaderLayout;
    protected TXLoadingLayoutBase mFooterLayout;
    
    /**
     * While true, contentViewScrollTo shows or hides the loading layouts according to scroll
     * position; onReset sets it back to true.
     */
    protected boolean mLayoutVisibilityChangesEnabled = true;
    protected RefreshState    mRefreshState = RefreshState.RESET;
    
    protected RefreshListViewListener mRefreshListViewListener = null;
    
    public TxScrollListener         mScrollListener = null;
    public ExploreType mExploreType = ExploreType.App;
    
    public TXRefreshScrollViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TXRefreshScrollViewBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public TXRefreshScrollViewBase(Context context)
    {
        super(context);
    }
    
    public TXRefreshScrollViewBase(Context context, ScrollDirection scrollDirection,
            ScrollMode scrollMode)
    {
        super(context, scrollDirection, scrollMode);
    }

    /**
     * Acts only while REFRESHING: false moves to REFRESH_LOAD_FINISH and true moves to RESET, and
     * both paths run onReset, which scrolls back to 0.
     */
    public void onRefreshComplete(boolean hasSetAdapter)
    {
        if (mRefreshState == RefreshState.REFRESHING)
        {
            if(!hasSetAdapter)
            {
                setState(RefreshState.REFRESH_LOAD_FINISH);
            }
            else
            {
                setState(RefreshState.RESET);
            }
        }
    }
    
    @Override
    protected void initView(Context context)
    {
        // The scroll mode decides which layouts exist; NONE creates neither, so the later steps
        // see null layouts.
        if (mScrollMode == ScrollMode.PULL_FROM_START)
        {
            mHeaderLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_START);
        }
        else if (mScrollMode == ScrollMode.PULL_FROM_END)
        {
            mFooterLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
        }
        else if (mScrollMode == ScrollMode.BOTH)
        {
            mHeaderLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_START);
            mFooterLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
        }
        
        if(mHeaderLayout != null && 
                mHeaderLayout instanceof RefreshListLoading)
        {
            RefreshListLoading loading = (RefreshListLoading)mHeaderLayout;
            loading.setForbidSkin(false);
            loading.setNeedHideSkin(true);
        }
        
        // The layouts are created before super.initView and attached after it by updateUIFroMode;
        // the header content height is read last.
        super.initView(context);
        
        updateUIFroMode();
        
        initLoadingLayoutHeight();
    }
    
    @Override
    protected void onScrollViewSizeChange(int newWidth, int oldHeight)
    {
        // The loading layouts are resized from the new maximum scroll offset before the base class
        // handles the size change.
        refreshLoadingLayoutSize();
        super.onScrollViewSizeChange(newWidth, oldHeight);
    }
    
    public void initLoadingLayoutHeight()
    {
        try
        {
            // getDimension returns pixels as a float; the cast truncates them.
            headerLoadingLayoutContentHeight = (int)getContext().getResources().getDimension(R.dimen.refresh_header_loading_layout_content_height);
        }
        catch (Resources.NotFoundException e)
        {
            // R.dimen.refresh_header_loading_layout_content_height
            // 此值不存在的话，就不设置
        }
    }
    
    @Override
    protected boolean onTouchEventCancelAndUp()
    {
        // Only a release that ends a drag is handled here, and true reports the event as consumed.
        if (mIsBeingDragged)
        {
            mIsBeingDragged = false;

            if (mRefreshState == RefreshState.RELEASE_TO_REFRESH)
            {
                // REFRESHING scrolls the pulled layout into view; see onRefreshing.
                setState(RefreshState.REFRESHING);

                // 屏蔽上下拉刷新到达顶部的时候的边缘效果
                setVerticalFadingEdgeEnabled(false);
            }
            else if (mRefreshState == RefreshState.REFRESHING)
            {
                // A refresh is already running, so a fresh drag just snaps back to 0.
                smoothScrollTo(0);
            }
            else if (mRefreshState == RefreshState.REFRESH_LOAD_FINISH)
            {
                smoothScrollTo(0);
            }
            else
            {
                // PULL_TO_REFRESH, or a pull that never passed the threshold, falls back to RESET,
                // which scrolls to 0.
                setState(RefreshState.RESET);
            }

            return true;
        }
        return false;
    }

    public void setOnTxScrollListener(TxScrollListener l)
    {
        mScrollListener = l;
    }
    
    @Override
    protected int scrollMoveEvent()
    {
        // A negative scrollY is a pull from the start and a positive one a pull from the end,
        // matching how contentViewScrollTo picks the layout to show.
        int scrollY = super.scrollMoveEvent();
        if (scrollY != 0 && mRefreshState != RefreshState.REFRESHING)
        {
            // The header threshold is its trigger size and the footer threshold is its content
            // size; with no matching layout it stays 0, so only RELEASE_TO_REFRESH can fall back
            // to PULL_TO_REFRESH and PULL_TO_REFRESH always moves on to RELEASE_TO_REFRESH.
            int touchSlop = 0;
            if (mCurScrollState == ScrollState.ScrollState_FromStart && mHeaderLayout != null)
            {
                touchSlop = mHeaderLayout.getTriggerSize();
               
                mHeaderLayout.onPull(scrollY);
            }
            else if (mCurScrollState == ScrollState.ScrollState_FromEnd && mFooterLayout != null)
            {
                touchSlop = mFooterLayout.getContentSize();
                mFooterLayout.onPull(scrollY);
            }
            
            // Once everything has loaded, the footer still follows the finger, but the state is
            // left unchanged, so the release snaps back.
            if (mCurScrollState == ScrollState.ScrollState_FromEnd && 
                    mRefreshState == RefreshState.REFRESH_LOAD_FINISH)
            {
                return scrollY;
            }
            
            // Example with threshold 100: a pull of -60 gives PULL_TO_REFRESH, -130 gives
            // RELEASE_TO_REFRESH, and moving back to -80 returns to PULL_TO_REFRESH, because 100
            // >= 80.
            if (mRefreshState != RefreshState.PULL_TO_REFRESH && touchSlop >= Math.abs(scrollY))
            {
                setState(RefreshState.PULL_TO_REFRESH);
            }
            else if (mRefreshState == RefreshState.PULL_TO_REFRESH
                    && touchSlop < Math.abs(scrollY))
            {
                setState(RefreshState.RELEASE_TO_REFRESH);
            }
        }
        
        return scrollY;
    }
    
    @Override
    protected void contentViewScrollTo(int oldScrollY)
    {
        super.contentViewScrollTo(oldScrollY);
        if(mScrollListener != null)
        {
            mScrollListener.onScrollChanged();
        }
        
        // Negative scroll shows the header, positive shows the footer, and 0 hides both; INVISIBLE
        // keeps their layout space.
        if (mLayoutVisibilityChangesEnabled)
        {
            if (oldScrollY < 0 && mHeaderLayout != null)
            {
                mHeaderLayout.setVisibility(VISIBLE);
            }
            else if (oldScrollY > 0 && mFooterLayout != null)
            {
                mFooterLayout.setVisibility(VISIBLE);
            }
            else
            {
                if (mHeaderLayout != null)
                {
                    mHeaderLayout.setVisibility(INVISIBLE);
                }
                if (mFooterLayout != null)
                {
                    mFooterLayout.setVisibility(INVISIBLE);
                }
            }
        }
    }
    
    protected abstract TXLoadingLayoutBase createLoadingLayout(Context context, ScrollMode scrollMode);
    
    /**
     * The layout fills the axis that is not scrolled and wraps content along the pull axis.
     */
    protected LinearLayout.LayoutParams getLoadingLayoutLayoutParams()
    {
        if (mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL)
        {
            return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }    
    
    protected void updateUIFroMode()
    {
        LinearLayout.LayoutParams lp = getLoadingLayoutLayoutParams();
        
        if (mHeaderLayout != null)
        {
            // A layout that is already a child is removed first, so repeated calls do not add it
            // twice; the header goes first (index 0) and the footer is appended (index -1).
            if(mHeaderLayout.getParent() == this)
            {
                removeView(mHeaderLayout);
            }
            addViewInternal(mHeaderLayout, 0, lp);
        }
        if (mFooterLayout != null)
        {
            if(mFooterLayout.getParent() == this)
            {
                removeView(mFooterLayout);
            }
            addViewInternal(mFooterLayout, -1, lp);
        }
        refreshLoadingLayoutSize();
    }
    
    protected final void refreshLoadingLayoutSize()
    {
        // Example: a maximum offset of 500 gives layouts of 600, with padding -600 on those sides;
        // the int cast truncates any fraction.
        int maximumPullScroll = (int)(getMaximumScrollOffset() * 1.2f);
        
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();
        
        // Only padding on the pull axis changes: a side with a layout gets the negative value and
        // the other side is forced to 0, while padding on the cross axis is kept.
        if (mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL)
        {
            if ((mScrollMode == ScrollMode.PULL_FROM_START || 
                    mScrollMode == ScrollMode.BOTH) && mHeaderLayout != null)
            {
                mHeaderLayout.setWidth(maximumPullScroll);
                pLeft = -maximumPullScroll;
            }
            else
            {
                pLeft = 0;
            }
            
            if ((mScrollMode == ScrollMode.PULL_FROM_END || mScrollMode == ScrollMode.BOTH)
                    && mFooterLayout != null)
            {
                mFooterLayout.setWidth(maximumPullScroll);
                pRight = -maximumPullScroll;
            }
            else
            {
                pRight = 0;
            }
        }
        else
        {
            if ((mScrollMode == ScrollMode.PULL_FROM_START || 
                    mScrollMode == ScrollMode.BOTH) && mHeaderLayout != null)
            {
                mHeaderLayout.setHeight(maximumPullScroll);
                pTop = -maximumPullScroll;
            }
            else
            {
                pTop = 0;
            }
            
            if ((mScrollMode == ScrollMode.PULL_FROM_END || mScrollMode == ScrollMode.BOTH)
                    && mFooterLayout != null)
            {
                mFooterLayout.setHeight(maximumPullScroll);
                pBottom = -maximumPullScroll;
            }
            else
            {
                pBottom = 0;
            }
        }
        
        setPadding(pLeft, pTop, pRight, pBottom);
    }
    
    /**
     * Final, so subclasses cannot change how layouts are added.
     */
    @Override
    protected final void addViewInternal(View child, int index,ViewGroup.LayoutParams params) {
        super.addViewInternal(child, index, params);
    }
    
    /**
     * The state is stored before the hook runs, so hooks see the new value; there is no same-state
     * check, so a repeated state runs its hook again.
     */
    protected void setState(RefreshState state)
    {
        mRefreshState = state;
        
        switch (state)
        {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case REFRESH_LOAD_FINISH:
                onLoadFinish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Clears the drag, turns visibility handling back on, resets both layouts and scrolls back to
     * 0.
     */
    protected void onReset()
    {
        mIsBeingDragged = false;
        mLayoutVisibilityChangesEnabled = true;
        
        if (mHeaderLayout != null)
        {
            mHeaderLayout.reset();
        }
        if (mFooterLayout != null)
        {
            mFooterLayout.reset();
        }
        smoothScrollTo(0);
    }
    
    /**
     * Only the layout on the side being pulled changes.
     */
    protected void onPullToRefresh()
    {
        if (mCurScrollState == ScrollState.ScrollState_FromStart && mHeaderLayout != null)
        {
            mHeaderLayout.setVisibility(VISIBLE);
            mHeaderLayout.pullToRefresh();
        }
        else if (mCurScrollState == ScrollState.ScrollState_FromEnd && mFooterLayout != null)
        {
            mFooterLayout.setVisibility(VISIBLE);
            mFooterLayout.pullToRefresh();
        }
    }
    
    protected void onReleaseToRefresh()
    {
        if (mCurScrollState == ScrollState.ScrollState_FromStart && mHeaderLayout != null)
        {
            mHeaderLayout.releaseToRefresh();
        }
        else if (mCurScrollState == ScrollState.ScrollState_FromEnd && mFooterLayout != null)
        {
            mFooterLayout.releaseToRefresh();
        }
    }
    
    /**
     * Each layout the mode allows shows the refreshing look, but the view scrolls only toward the
     * pulled side: to -contentSize for the header or +contentSize for the footer, passing a
     * SmoothScrollEndListener to the scroll.
     */
    protected void onRefreshing()
    {
        if ((mScrollMode == ScrollMode.PULL_FROM_START || mScrollMode == ScrollMode.BOTH)
                && mHeaderLayout != null)
        {
            mHeaderLayout.refreshing();
        }
        if ((mScrollMode == ScrollMode.PULL_FROM_END || mScrollMode == ScrollMode.BOTH)
                && mFooterLayout != null)
        {
            mFooterLayout.refreshing();
        }
        
        SmoothScrollEndListener ll = new SmoothScrollEndListener(this);
        
        if (mCurScrollState == ScrollState.ScrollState_FromStart && mHeaderLayout != null)
        {
            smoothScrollTo(-mHeaderLayout.getContentSize(), ll);
        }
        else if (mCurScrollState == ScrollState.ScrollState_FromEnd && mFooterLayout != null)
        {
            smoothScrollTo(mFooterLayout.getContentSize(), ll);
        }
    }
    
    protected void onLoadFinish()
    {
        // REFRESH_LOAD_FINISH resets the view just like RESET; only mRefreshState differs.
        onReset(); // 加载结束后reset
    }
    
    public void setRefreshListViewListener(RefreshListViewListener listener)
    {
        mRefreshListViewListener = listener;
    }
    
    
}
