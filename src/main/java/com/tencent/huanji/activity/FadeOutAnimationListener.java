/*
 * Listener for the alpha animation built by FadeOutTask, which only acts when the fade ends.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
    final FadeOutTask owner;

    FadeOutAnimationListener(final FadeOutTask owner1) {
        owner = owner1;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An AlphaAnimation without fillAfter restores full opacity when it ends, so the view is
        // set to GONE to keep it hidden and free its layout space.
        owner.activity.closeTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
