/*
 * Animation listener that acts only when the container's animation ends, turning on the header's
 * finished banner; start and repeat do nothing.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

/** The list is in place: the header shows the finished banner. */
class AnimContainerAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    AnimContainerAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Null check: when there is no header at the end of the animation, the update is skipped.
        if (activity.headerView != null) {
            activity.headerView.setSuccessfulFinishVisibility(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
