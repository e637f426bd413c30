/*
 * Listener for the last flying icon on the finish screen. When that flight ends, it hides all
 * three flying icons, sets the received-data tip, and slides the tip in from the bottom.
 * tipsInfoListener receives the end of the slide.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jpg.banma.R;

/** Everything has landed: the tip comes up from below. */
class FlyIconAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    FlyIconAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // All three icons are hidden here because only the third flight has this listener; the
        // other two flights end without one.
        activity.flyIcon1.setVisibility(View.INVISIBLE);
        activity.flyIcon2.setVisibility(View.INVISIBLE);
        activity.flyIcon3.setVisibility(View.INVISIBLE);
        activity.tipsInfoText.setText(R.string.receive_data_finished);
        activity.tipsAnimSet = activity.createSlideInFromBottomAnimation();
        activity.tipsAnimSet.setAnimationListener(activity.tipsInfoListener);
        activity.tipsInfoText.startAnimation(activity.tipsAnimSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
