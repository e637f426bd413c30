/*
 * Starts the success animation chain once the tip text's own animation has ended. The tip text
 * gets a new pulse, and the background icon is made visible and its appear animation started; the
 * end of that animation is handled by the activity's successBgListener.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The tip pulses while the success mark appears in the phone. */
class TipsInfoAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    TipsInfoAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pulse and the background animation run at the same time. Only the background's
        // animation carries a listener, so it alone drives the next step.
        activity.pulseAnim = activity.createPulseAnimation();
        activity.tipsInfoText.startAnimation(activity.pulseAnim);
        activity.successBgIcon.setVisibility(View.VISIBLE);
        activity.successBgAnimSet = activity.createAppearAnimation();
        activity.successBgAnimSet.setAnimationListener(activity.successBgListener);
        activity.successBgIcon.startAnimation(activity.successBgAnimSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
