/*
 * Last step of the loading animation: when the exit animation it listens to ends, it asks the
 * loading view to hide every block.
 */
package com.tencent.huanji.component.txscrollview;

import android.view.animation.Animation;

/** When the block has slid up and out (mTran11), the blocks are hidden. */
class RefreshEndAnimationListener implements Animation.AnimationListener {
    final RefreshListLoading loading;

    RefreshEndAnimationListener(RefreshListLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        loading.hiddenAllBlockView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
