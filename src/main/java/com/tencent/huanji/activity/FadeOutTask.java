/*
 * Fades SelectItemsActivity's close-tips view from opaque to transparent over 800 ms, then
 * FadeOutAnimationListener hides it.
 */
package com.tencent.huanji.activity;

import android.view.animation.AlphaAnimation;

class FadeOutTask implements Runnable {
    final SelectItemsActivity activity;

    FadeOutTask(SelectItemsActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        // A null view means there is nothing to animate, so the task returns without building the
        // animation.
        if (activity.closeTipsView == null) {
            return;
        }
        AlphaAnimation am = new AlphaAnimation(1.0f, 0.0f);
        am.setDuration(800);
        am.setAnimationListener(new FadeOutAnimationListener(this));
        activity.closeTipsView.startAnimation(am);
    }
}
