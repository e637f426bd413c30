/*
 * When the phone's appear animation ends, shows the three origin icons and pops each one in. Only
 * the third pop-in is kept in flyAnimSet2 and given flyOriginListener, so the flight stage starts
 * once that one ends; the first two run with no listener.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The phone is up: the three app icons pop up under it. */
class PhoneFinishPhoneShowListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishPhoneShowListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyOrgImage1.setVisibility(View.VISIBLE);
        activity.flyOrgImage2.setVisibility(View.VISIBLE);
        activity.flyOrgImage3.setVisibility(View.VISIBLE);
        // Each icon gets its own new animation from createPopInAnimation.
        activity.flyOrgImage1.startAnimation(activity.createPopInAnimation());
        activity.flyOrgImage2.startAnimation(activity.createPopInAnimation());
        activity.flyAnimSet2 = activity.createPopInAnimation();
        activity.flyAnimSet2.setAnimationListener(activity.flyOriginListener);
        activity.flyOrgImage3.startAnimation(activity.flyAnimSet2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
