/*
 * This is the next link of the success animation chain. Once the first check icon has zoomed in,
 * the second icon is shown and zoomed in with createZoomInAnimation, and the end of that zoom goes
 * to the activity's successIconEndListener.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The second check mark. */
class SuccessIconAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    SuccessIconAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.successIcon2.setVisibility(View.VISIBLE);
        // Unlike the previous step, this animation is kept only in a local, because the listener
        // set on it is what carries the chain on.
        Animation end = activity.createZoomInAnimation();
        end.setAnimationListener(activity.successIconEndListener);
        activity.successIcon2.startAnimation(end);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
