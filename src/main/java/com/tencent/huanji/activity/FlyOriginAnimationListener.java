/*
 * Finish-screen listener that, when its animation ends, hides each of the three origin icons. Each
 * origin's flying twin then runs a translation from the origin's position to its own. Only the
 * third flight gets flyIconListener, so the next step starts once, after the last flight.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

/** The icons fly from under the phone into it. */
class FlyOriginAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    FlyOriginAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fly(activity.flyOriginIcon1, activity.flyIcon1, null);
        fly(activity.flyOriginIcon2, activity.flyIcon2, null);
        fly(activity.flyOriginIcon3, activity.flyIcon3, activity.flyIconListener);
    }

    /** The flying icon starts where its origin icon stands and lands in the phone. */
    private void fly(ImageView origin, ImageView icon, Animation.AnimationListener listener) {
        origin.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.VISIBLE);
        // The first and third arguments are origin minus icon for left and top, each paired with
        // 0. For example, an origin at left 40 and an icon at left 100 give -60 as the first
        // argument.
        AnimationSet set = activity.createFlyAnimation(origin.getLeft() - icon.getLeft(), 0, origin.getTop() - icon.getTop(), 0);
        set.setAnimationListener(listener);
        icon.startAnimation(set);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
