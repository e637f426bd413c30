/*
 * The step of AnimTestActivity's animation chain that runs after the first icon's flight.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

/** The first icon has landed: the second one flies. */
class FirstIconFlownListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    FirstIconFlownListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The landed copy is hidden, then the second icon flies with secondIconFlownListener as
        // the next step.
        activity.flyImage1.setVisibility(View.INVISIBLE);
        IconsPoppedListener.fly(activity, activity.flyOrgImage2, activity.flyImage2, activity.secondIconFlownListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
