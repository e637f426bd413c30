/*
 * Last link of a round on the animation test screen. It stops the blinking tip, hides the phone
 * and schedules the next round through StartAnimRunnable.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.huanji.utils.HandlerUtils;

/** The phone has slid away: the round ends; three rounds are played. */
class SlideAnimListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    SlideAnimListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tipsText.clearAnimation();
        activity.phoneLayout.setVisibility(View.INVISIBLE);
        // Pre-increment: the first round's end makes animRound 1, and the third round's end makes
        // it 3, which stops the loop. An activity that is finishing gets no further round.
        if (++AnimTestActivity.animRound < 3 && !activity.isFinishing()) {
            // The 500 ms pause separates one round from the next.
            HandlerUtils.getMainHandler().postDelayed(new StartAnimRunnable(activity), 500L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
