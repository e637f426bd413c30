/*
 * Attached to the scroll animation that moves the view to its refreshing position. When that
 * animation ends uncancelled and the view is still REFRESHING, it asks for data for the end that
 * was pulled.
 */
package com.tencent.huanji.component.txscrollview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Once the scroll to the refreshing position ends, asks the listener for data. */
class SmoothScrollEndListener extends AnimatorListenerAdapter {
    final TXRefreshScrollViewBase<?> view;
    boolean canceled;

    SmoothScrollEndListener(TXRefreshScrollViewBase<?> view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Animator calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
        // cancelled scroll from asking for data; it is never reset, so each scroll needs a new
        // instance.
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!canceled && view.mRefreshState == RefreshState.REFRESHING && view.mRefreshListViewListener != null) {
            view.mRefreshListViewListener.onRefresh(view.mCurScrollState);
        }
    }
}
