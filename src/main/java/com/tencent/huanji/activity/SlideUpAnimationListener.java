/*
 * Stage of SwitchPhoneFinishActivityV2's finish animation. When the slide-up ends, animContainer
 * is hidden and the list view slides in from the bottom.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The animation area is gone: the list comes up. */
class SlideUpAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    SlideUpAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animContainer.setVisibility(View.GONE);
        // A fresh animation goes into slideInAnimSet with animContainerListener, which takes the
        // next step once the list has arrived.
        activity.slideInAnimSet = activity.createSlideInFromBottomAnimation();
        activity.slideInAnimSet.setAnimationListener(activity.animContainerListener);
        activity.listView.startAnimation(activity.slideInAnimSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
