/*
 * Runs when the third flying icon lands. It hides the icon, sets the finished tip and makes it
 * blink, then grows the success background; that animation's end goes to the activity's
 * successListener.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

import com.jpg.banma.R;

/** All icons have landed: the tip blinks and the success mark grows in the phone. */
class ThirdIconFlownListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    ThirdIconFlownListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flying copy is hidden once it has arrived, as in the earlier links.
        activity.flyImage3.setVisibility(View.INVISIBLE);
        activity.tipsText.setText(R.string.receive_data_finished);
        // Kept in blinkAnim1; SlideAnimListener clears the tip's animation at the end of the
        // round.
        activity.blinkAnim1 = activity.createBlinkAnimation();
        activity.tipsText.startAnimation(activity.blinkAnim1);
        activity.successBackground.setVisibility(View.VISIBLE);
        activity.successAnimSet1 = activity.createSuccessAnimation();
        activity.successAnimSet1.setAnimationListener(activity.successListener);
        activity.successBackground.startAnimation(activity.successAnimSet1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
