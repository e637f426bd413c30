/*
 * A step of the test animation chain: after the pop it starts the first flight, and its static fly
 * helper is shared by the later steps.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

/** The source icons are up: the first one flies into the phone. */
class IconsPoppedListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    IconsPoppedListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fly(activity, activity.flyOrgImage1, activity.flyImage1, activity.firstIconFlownListener);
    }

    /** The flying icon starts where its source icon stands and lands in the phone. */
    static void fly(AnimTestActivity activity, ImageView origin, ImageView icon, Animation.AnimationListener next) {
        // The source icon is hidden and the flying copy shown in its place, so only one of them is
        // visible.
        origin.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.VISIBLE);
        // The offsets are the source position minus the icon position in x and y, each paired with
        // 0; for example, a source at left 40 and an icon at left 100 give -60.
        AnimationSet set = activity.createFlyAnimation(origin.getLeft() - icon.getLeft(), 0, origin.getTop() - icon.getTop(), 0);
        // Passing the next listener chains the following step to the end of this animation.
        set.setAnimationListener(next);
        icon.startAnimation(set);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
