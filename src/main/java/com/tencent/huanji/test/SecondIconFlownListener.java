/*
 * Second link of the icon-flight chain on the animation test screen. It hides the landed copy and
 * starts the third icon's flight, whose end is handled by the activity's thirdIconFlownListener.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

/** The second icon has landed: the third one flies. */
class SecondIconFlownListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    SecondIconFlownListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyImage2.setVisibility(View.INVISIBLE);
        // Passes the third icon's original view, its flying view and the next listener, so the
        // chain goes on when this flight ends.
        IconsPoppedListener.fly(activity, activity.flyOrgImage3, activity.flyImage3, activity.thirdIconFlownListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
