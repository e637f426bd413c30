/*
 * Chains the second stage of the loading animation: when the animation it listens to ends, the
 * first pair of blocks gets mTran2 and the second pair gets mTran3.
 */
package com.tencent.huanji.component.txscrollview;

import android.view.animation.Animation;

/** When the side blocks have slid in, they bounce (mTran2 / mTran3) unless cancelled meanwhile. */
class RefreshAnimationListener implements Animation.AnimationListener {
    final RefreshListLoading loading;

    RefreshAnimationListener(RefreshListLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // isCancle is read when the slide-in ends, so a cancel made during the slide-in stops the
        // chain; each animation object is shared by the left and right block.
        if (!loading.isCancle) {
            loading.leftBlock1.startAnimation(loading.mTran2);
            loading.rightBlock1.startAnimation(loading.mTran2);
            loading.leftBlock2.startAnimation(loading.mTran3);
            loading.rightBlock2.startAnimation(loading.mTran3);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
