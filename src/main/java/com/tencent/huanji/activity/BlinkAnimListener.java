/*
 * Listener on the check mark's blink animation. Only the start matters: the tip switches to the
 * second install step as soon as the blink begins, and end and repeat do nothing.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

import com.jpg.banma.R;

/** While the check mark blinks the tip tells the next step. */
class BlinkAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    BlinkAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.tipsText.setText(R.string.install_app_step_2);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
