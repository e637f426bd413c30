/*
 * Chains the next step of SwitchPhoneFinishActivityV2's finish animation. When the phone animation
 * ends, the three icons become visible and each gets its own freshly built zoom-in animation.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The phone is up: the three app icons pop up under it. */
class PhoneShowAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    PhoneShowAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyOriginIcon1.setVisibility(View.VISIBLE);
        activity.flyOriginIcon2.setVisibility(View.VISIBLE);
        activity.flyOriginIcon3.setVisibility(View.VISIBLE);
        activity.flyOriginIcon1.startAnimation(activity.createZoomInAnimation());
        activity.flyOriginIcon2.startAnimation(activity.createZoomInAnimation());
        // Only the third icon's animation is kept in zoomInAnimSet and carries flyOriginListener,
        // so the next stage starts when the last icon finishes. The first two run without a
        // listener.
        activity.zoomInAnimSet = activity.createZoomInAnimation();
        activity.zoomInAnimSet.setAnimationListener(activity.flyOriginListener);
        activity.flyOriginIcon3.startAnimation(activity.zoomInAnimSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
