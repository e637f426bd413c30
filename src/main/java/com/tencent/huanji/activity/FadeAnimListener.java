/*
 * Install-screen listener that sets tipsText to INVISIBLE when the fade ends. INVISIBLE, unlike
 * GONE, keeps the tip's space in the layout, so the surrounding views do not move.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** A faded tip is hidden. */
class FadeAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    FadeAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tipsText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
