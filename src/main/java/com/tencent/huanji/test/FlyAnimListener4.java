package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

/** The second icon has landed: the third one flies. */
class FlyAnimListener4 implements Animation.AnimationListener {
    final AnimTestActivity activity;

    FlyAnimListener4(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyImage2.setVisibility(View.INVISIBLE);
        FlyAnimListener2.fly(activity, activity.flyOrgImage3, activity.flyImage3, activity.flyListener5);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
