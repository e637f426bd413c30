/*
 * When the animation area's slide-up ends, removes the area from layout and pops the list in, with
 * listShowListener to show the banner afterwards.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The animation area is gone: the list comes up. */
class PhoneFinishSlideUpListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishSlideUpListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE comes first, so the list moves into the freed space before its own animation
        // starts.
        activity.animContainer.setVisibility(View.GONE);
        Animation appear = activity.createPopInSetAnimation();
        appear.setAnimationListener(activity.listShowListener);
        activity.listView.startAnimation(appear);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
