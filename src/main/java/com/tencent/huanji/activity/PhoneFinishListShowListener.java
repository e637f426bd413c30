/*
 * When the list's pop-in ends, makes the header's finished banner visible; in the finish page's
 * animation chain this stage starts nothing further.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

/** The list is in place: the header shows the finished banner. */
class PhoneFinishListShowListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishListShowListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.headerView.setSuccessfulFinishVisibility(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
