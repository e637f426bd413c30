/*
 * Footer for a list that loads more items: a text label and a progress bar that show a loading
 * message by default and are cleared when loading finishes. Construction reads three strings,
 * inflates comment_detail_footer_layout and calls reset, so the footer starts in the loading
 * state. Callers then drive it through the TXLoadingLayoutBase callbacks, of which only reset,
 * loadFinish, the two size setters and the two size getters do anything here; the rest are empty.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.txscrollview.TXLoadingLayoutBase;
import com.tencent.huanji.component.txscrollview.TXScrollViewBase;

public class CommentFooterView extends TXLoadingLayoutBase {
    private TextView seeMore;
    private LinearLayout layout;
    private ProgressBar loadingBar;
    private CharSequence loadingText;
    private CharSequence moreText;
    private CharSequence errorText;

    public CommentFooterView(Context context, TXScrollViewBase.ScrollDirection scrollDirection,
            TXScrollViewBase.ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
        initLayout(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * The three strings are read once here; only loadingText is used in the code shown.
     */
    private void initLayout(Context context) {
        this.loadingText = context.getString(R.string.refresh_list_loading_refreshing_from_end);
        this.moreText = context.getString(R.string.comment_detail_more_text);
        this.errorText = context.getString(R.string.is_next_page_error);
        View view = LayoutInflater.from(context).inflate(R.layout.comment_detail_footer_layout, this);
        this.seeMore = (TextView) view.findViewById(R.id.comment_detail_footer_text);
        this.layout = (LinearLayout) view.findViewById(R.id.layout_id);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.foot_loading_bar);
        // reset has to come after the lookups, since it dereferences seeMore and loadingBar.
        reset();
    }

    @Override
    public void refreshFail(String failMsg) {
    }

    @Override
    public void loadFail() {
    }

    @Override
    public void reset() {
        // Restores the loading state, with the loading text and a visible bar; loadFinish undoes
        // both, so the two calls toggle the footer.
        this.seeMore.setText(this.loadingText);
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void refreshing() {
    }

    @Override
    public void loadFinish(String failMsg) {
        // failMsg is ignored; the text is blanked and the bar is set to GONE, so it takes no
        // layout space.
        this.seeMore.setText("");
        this.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onPull(int delta) {
    }

    @Override
    public void hideAllSubViews() {
    }

    @Override
    public void showAllSubViews() {
    }

    @Override
    public void setWidth(int width) {
        // This writes into the existing LayoutParams, which getLayoutParams returns as null until
        // the view has been given params, so it relies on the view already having them;
        // requestLayout makes the new size take effect.
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public int getContentSize() {
        // This is the inner layout's laid-out height, so it is 0 before the first layout pass.
        return this.layout.getHeight();
    }

    @Override
    public int getTriggerSize() {
        // The threshold comes from a dimen resource, converted to whole pixels for the current
        // screen density.
        return getResources().getDimensionPixelSize(R.dimen.tx_pull_to_refresh_trigger_size);
    }

    @Override
    public void refreshSuc() {
    }

    @Override
    public void loadSuc() {
    }
}
