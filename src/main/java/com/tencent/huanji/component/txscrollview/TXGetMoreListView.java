/*
 * A ListView-backed refresh view that loads more data when the list is scrolled to its bottom.
 * onScroll records whether the list has reached its end. When scrolling then goes idle with the
 * get-more state at RESET, onScrollStateChanged sets REFRESHING, redraws the footer and asks
 * mRefreshListViewListener for data from the end. The caller answers through onRefreshComplete,
 * which moves mGetMoreRefreshState among RESET, REFRESHING and REFRESH_LOAD_FINISH;
 * updateFootViewState then draws that state on mFooterLoadingView. Outside scroll listeners are
 * chained behind the list's own listener so that get-more detection keeps working.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.SeaLevelUtils;

public class TXGetMoreListView extends TXRefreshListView implements AbsListView.OnScrollListener
{
    public final String TAG = "TXGetMoreListView";
    
    // 底部加载更多的状态
    protected RefreshState mGetMoreRefreshState = RefreshState.RESET;
    /** 滚动状态 */
    protected int                mScrollState                  = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    
    /**
     * 全部加载完毕时，底部是否显示海平面信息；false 时显示默认的加载完成文字
     */
    public boolean mNeedShowSeaLevel = true;
    
    /**
     * 滑动列表到底部的时候，如果数据读取完成，是否需要显示加载数据完成等文字，如果是，就不让隐藏loadingLayout
     * 的visible状态，否则，就隐藏
     */
    public boolean       mShowLoadFinish    = true;
    
    
    /**
     * Gets every scroll-state change, and every onScroll while the content view exists;
     * setOnScrollListener overwrites this same field.
     */
    public IScrollerListener  mIScrollListener;
    public int       currentPage = -1;
    public boolean         isSearchRelatedShow    = false;
    public boolean         isSearchGuideHasData   = false;
    public boolean       isFirstPageDrawCount   = false;
    /**
     * Used to build the blank footer spacer and convert its 28dp height to pixels.
     */
    public Context mContext = null;
    
    /**
     * Passes ScrollMode.NONE; while mScrollMode is NONE, createScrollContentView adds no footer
     * and no scroll listener, so get-more never starts.
     */
    public TXGetMoreListView(Context context)
    {
        super(context, TXScrollViewBase.ScrollMode.NONE);
        mContext = context;
    }
    
    public TXGetMoreListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }
    
    public TXGetMoreListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    /**
     * Unlike the base version, this adds no loading layout as a child; clearing mFooterLayout
     * makes refreshLoadingLayoutSize set the bottom padding to 0, leaving mFooterLoadingView
     * inside the list as the only bottom indicator.
     */
    @Override
    protected void updateUIFroMode()
    {
        // 不使用父类的底部布局
        mFooterLayout = null;
        refreshLoadingLayoutSize();
    }
    
    /**
     * 加载数据的请求数据结束
     * 
     * @param loadSuccess true:重置为可继续加载；false:全部加载完毕
     * @param hasSetAdapter true:底部显示加载成功；false:底部显示加载失败
     */
    public void onRefreshComplete(boolean loadSuccess, boolean hasSetAdapter)
    {
        // Transitions: REFRESHING+true goes to RESET, REFRESHING+false goes to
        // REFRESH_LOAD_FINISH, REFRESH_LOAD_FINISH goes to RESET whatever loadSuccess is,
        // RESET+false goes to REFRESH_LOAD_FINISH, and RESET+true stays RESET.
        if (mGetMoreRefreshState == RefreshState.REFRESHING)
        {
            if (loadSuccess == true)
            {
                mGetMoreRefreshState = RefreshState.RESET;
            }
            else
            {
                mGetMoreRefreshState = RefreshState.REFRESH_LOAD_FINISH;
            }
        }
        else if (mGetMoreRefreshState == RefreshState.REFRESH_LOAD_FINISH)
        {
            mGetMoreRefreshState = RefreshState.RESET;
        }
        else if (mGetMoreRefreshState == RefreshState.RESET)
        {
            if (loadSuccess == false)
            {
                mGetMoreRefreshState = RefreshState.REFRESH_LOAD_FINISH;
            }
        }
        // The footer is redrawn on every call, even when the state did not change.
        updateFootViewState(hasSetAdapter);
    }
    
    /**
     * 加载数据的请求数据结束
     * 
     * @param loadSuccess true:重置为可继续加载；false:全部加载完毕
     */
    @Override
    public void onRefreshComplete(boolean loadSuccess)
    {
        // hasSetAdapter is true, so in RESET the footer shows success rather than failure.
        onRefreshComplete(loadSuccess, true);
    }
    
    /**
     * Header views go into the inner ListView, not into this container.
     */
    @Override
    public void addHeaderView(View v)
    {
        ((ListView)mScrollContentView).addHeaderView(v);
    }
    
    public void removeHeaderView(View v)
    {
        ((ListView)mScrollContentView).removeHeaderView(v);
    }
    
    public int getHeaderViewsCount()
    {
        return ((ListView)mScrollContentView).getHeaderViewsCount();
    }
    
    /**
     * A null footer is ignored; the previous loading footer is removed first, so the list holds
     * one of them, and the new view is drawn at once for the current state.
     */
    public void addFooterView(TXLoadingLayoutBase footerView)
    {
        if (footerView != null)
        {
            if (mFooterLoadingView != null)
            {
                ((ListView)mScrollContentView).removeFooterView(mFooterLoadingView);
            }
            mFooterLoadingView = footerView;
            ((ListView)mScrollContentView).addFooterView(mFooterLoadingView);
            mFooterLoadingView.setVisibility(View.VISIBLE);
            updateFootViewState();
        }
    }
    
    protected void updateFootViewState()
    {
        updateFootViewState(true);
    }
    
    public void setNeedShowSeaLevel(boolean needShow)
    {
        mNeedShowSeaLevel = needShow;
    }
    
    /**
     * 设置全部加载完毕时，是否显示加载数据完成等文字，默认显示
     */
    public void setShowLoadFinish(boolean needShow)
    {
        mShowLoadFinish = needShow;
    }
    
    /**
     * 更新底部加载相关的状态
     * 
     * @param alreadLoadData true:底部显示加载成功；false:底部显示加载失败
     */
    protected void updateFootViewState(boolean alreadLoadData)
    {
        int count = 0;
        // With no footer view there is nothing to draw.
        if (mFooterLoadingView == null) { return; }
        switch (mGetMoreRefreshState)
        {
            // More data can still be loaded; the flag only chooses between the success and failure
            // look.
            case RESET:
                if (mFooterLoadingView.getVisibility() != View.VISIBLE)
                {
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                }
                
                if (alreadLoadData)
                {
                    mFooterLoadingView.loadSuc();
                }
                else
                {
                    mFooterLoadingView.loadFail();
                }
                break;
            case REFRESH_LOAD_FINISH:
                //全部加载完毕
                if (getRawAdapter() != null)
                {
                    count = getRawAdapter().getCount();
                }
                if (mShowLoadFinish)
                {
                    if (mNeedShowSeaLevel)
                    {
                        mFooterLoadingView.loadFinish(SeaLevelUtils.getLoadFinishText(getContext(),
                                count, mExploreType));
                    }
                    else
                    {
                        mFooterLoadingView.loadFinish(AstApp.getApp().getString(
                                R.string.refresh_list_loading_loadfinish));
                        
                        // 用一块空白视图替换底部加载视图
                        ListView contentListView = getListView();
                        if (contentListView != null)
                        {
                            contentListView.removeFooterView(mFooterLoadingView);
                            ImageView rect = new ImageView(mContext);
                            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                    DensityUtils.dip2px(mContext, 28.0F));
                            rect.setLayoutParams(param);
                            contentListView.addFooterView(rect);
                        }
                        
                    }
                }
                else
                { // 加载全部读取完毕后隐藏底部的图标
                    // GONE, not INVISIBLE, so the finished footer takes no space in the list.
                    mFooterLoadingView.setVisibility(View.GONE);
                }
                
                break;
            case REFRESHING:
                if (mFooterLoadingView.getVisibility() != View.VISIBLE)
                {
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                }
                // Switches the footer to its loading look while the listener fetches more data.
                mFooterLoadingView.refreshing();
                break;
        }
    }
    
    @Override
    protected ListView createScrollContentView(Context context)
    {
        ListView listView = new ListView(context);
        
        // The list only listens to its own scrolling in a pull mode; this is what lets onScroll
        // and onScrollStateChanged drive get-more.
        if (mScrollMode != ScrollMode.NONE)
        {
            if (mNeedFooterView)
            {
                mFooterLoadingView = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
                mFooterLoadingView.setVisibility(View.VISIBLE);
                listView.addFooterView(mFooterLoadingView);
            }
            listView.setOnScrollListener(this);
        }
        return listView;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Kept for isScrollStateIdle.
        mScrollState = scrollState;
        if (mIScrollListener != null)
        {
            this.mIScrollListener.onScrollStateChanged(view,scrollState);
        }
        // Get-more starts only when scrolling stops, using the end flag from the latest onScroll.
        // The RESET check blocks a second request while one is REFRESHING and after everything has
        // loaded.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if (end && mGetMoreRefreshState == RefreshState.RESET)
            {
                // REFRESHING is set first, so a listener that answers at once through
                // onRefreshComplete leaves its own result.
                mGetMoreRefreshState = RefreshState.REFRESHING;
                updateFootViewState();
                if (mRefreshListViewListener != null)
                {
                    // ScrollState_FromEnd tells the listener this is a request for more items at
                    // the bottom.
                    mRefreshListViewListener.onRefresh(ScrollState.ScrollState_FromEnd);
                }
            }
        }
    }
    
    /**
     * Written on each onScroll and read when the scroll state becomes idle.
     */
    public boolean end = false;
    public boolean isScrollStateIdle(){
        return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        if (mScrollContentView != null)
        {
            // Recomputed on every scroll callback, so it reflects the position where the fling or
            // drag stopped.
            end = isReadyForScrollEnd();
            if (mIScrollListener != null)
            {
                mIScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
    
    public void addClickLoadMore()
    {
        if (mFooterLoadingView != null)
        {
            mFooterLoadingView.setOnClickListener(new LoadMoreClickListener(this));
        }
    }
    
    /**
     * Only the get-more and scroll states are cleared; the footer is not redrawn here, and end
     * keeps its last value.
     */
    @Override
    public void reset()
    {
        mGetMoreRefreshState = RefreshState.RESET;
        mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
    
    public void setIScrollerListener(IScrollerListener listener){
        mIScrollListener = listener;
    }

    /**
     * The list's own scroll listener drives get-more, so an outside one is called from it.
     */
    @Override
    public void setOnScrollListener(final AbsListView.OnScrollListener l)
    {
        // With no internal listener installed, the outside listener goes straight to the
        // superclass.
        if (mScrollMode == ScrollMode.NONE)
        {
            super.setOnScrollListener(l);
            return;
        }
        // Adapted to IScrollerListener and stored in mIScrollListener, replacing any listener set
        // through setIScrollerListener; null clears it.
        setIScrollerListener(l == null ? null : new IScrollerListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState) { l.onScrollStateChanged(view, scrollState); }
            public void onScroll(AbsListView view, int first, int count, int total) { l.onScroll(view, first, count, total); }
        });
    }

    public void setSearchRelatedShow(boolean isSearchRelatedShow)
    {
        this.isSearchRelatedShow = isSearchRelatedShow;
    }
    
    public void setSearchGuideHasData(boolean isSearchGuideHasData)
    {
        this.isSearchGuideHasData = isSearchGuideHasData;
    }  

    public void setFooterLoadingViewVisible(boolean isVisible){
        if(isVisible){
            mFooterLoadingView.setVisibility(View.VISIBLE );
        }else{
            mFooterLoadingView.setVisibility(View.GONE );
        }
    }
    
}
