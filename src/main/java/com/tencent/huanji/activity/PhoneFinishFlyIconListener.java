/*
 * Runs when the last flying icon lands: hides the three flying icons, shows the finished tip with
 * a blink and pops in the success background. Each stage of the finish page's animation chain is
 * started by the end listener of the stage before it; this one hands on to successBgListener.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jpg.banma.R;

/** Everything has landed: the tip blinks while the success mark appears in the phone. */
class PhoneFinishFlyIconListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishFlyIconListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyImage1.setVisibility(View.INVISIBLE);
        activity.flyImage2.setVisibility(View.INVISIBLE);
        activity.flyImage3.setVisibility(View.INVISIBLE);
        activity.tipsText.setText(R.string.receive_data_finished);
        // Kept in flyAnimation1 on the activity; the success-icon end listener later clears the
        // tip's animation.
        activity.flyAnimation1 = activity.createBlinkAnimation();
        activity.tipsText.startAnimation(activity.flyAnimation1);
        activity.successfulBgImage.setVisibility(View.VISIBLE);
        activity.flyAnimSet4 = activity.createPopInSetAnimation();
        // successBgListener brings in the first check mark when this pop-in ends.
        activity.flyAnimSet4.setAnimationListener(activity.successBgListener);
        activity.successfulBgImage.startAnimation(activity.flyAnimSet4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
