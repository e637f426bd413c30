package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

/** The first icon has landed: the second one flies. */
class FlyAnimListener3 implements Animation.AnimationListener {
    final AnimTestActivity activity;

    FlyAnimListener3(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyImage1.setVisibility(View.INVISIBLE);
        FlyAnimListener2.fly(activity, activity.flyOrgImage2, activity.flyImage2, activity.flyListener4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
