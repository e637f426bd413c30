/*
 * When its animation ends, removes the finish page's animation area from layout; the start and
 * repeat events need nothing.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** Hides the animation area. */
class PhoneFinishAnimHideListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishAnimHideListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE frees the area's space, so the views below it move up.
        activity.animContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
