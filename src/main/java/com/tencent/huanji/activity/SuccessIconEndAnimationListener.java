/*
 * This is the last link of the check-mark chain. After the second icon has zoomed in, it stops the
 * tip's animation and slides the whole animation container up, handing the slide's end to the
 * activity's slideUpListener.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

/** The animation is over: its area slides away. */
class SuccessIconEndAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    SuccessIconEndAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stops the pulse that TipsInfoAnimationListener started on the tip text, before the
        // container moves away.
        activity.tipsInfoText.clearAnimation();
        activity.slideUpAnim = activity.createSlideUpAnimation();
        activity.slideUpAnim.setAnimationListener(activity.slideUpListener);
        activity.animContainer.startAnimation(activity.slideUpAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
