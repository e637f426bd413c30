/*
 * Listener in the install screen's animation chain. When the watched animation ends, it builds a
 * 300 ms fade-out set, stores it in flyAnimSet6 and runs it on the loading view.
 */
package com.tencent.huanji.activity;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/** The animation area has slid away: it fades out, then the install preparation starts. */
class ExitAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    ExitAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyAnimSet6 = new AnimationSet(true);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        activity.flyAnimSet6.addAnimation(fadeOut);
        // The fade's end goes to resultListener, not back to this listener, so the chain moves on
        // to its next step exactly once.
        activity.flyAnimSet6.setAnimationListener(activity.resultListener);
        activity.loadingView.startAnimation(activity.flyAnimSet6);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
