/*
 * When the third origin icon's pop-in ends, hides each origin icon and flies its twin from the
 * origin's spot to its own. Only the third flight carries flyIconListener, so the next stage waits
 * for that flight alone.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

/** The icons fly from under the phone into it. */
class PhoneFinishFlyOriginListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishFlyOriginListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fly(activity.flyOrgImage1, activity.flyImage1, null);
        fly(activity.flyOrgImage2, activity.flyImage2, null);
        // The third flight is kept in flyAnimSet3 on the activity, like the other stages'
        // animations.
        activity.flyAnimSet3 = fly(activity.flyOrgImage3, activity.flyImage3, activity.flyIconListener);
    }

    /** The flying icon starts where its origin icon stands and lands in the phone. */
    private AnimationSet fly(ImageView origin, ImageView icon, Animation.AnimationListener listener) {
        origin.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.VISIBLE);
        // The first and third arguments are the origin's offset from the icon: an origin at left
        // 40 and an icon at left 100 give -60, a start 60 pixels left of the icon.
        AnimationSet set = activity.createFlyAnimation(origin.getLeft() - icon.getLeft(), 0, origin.getTop() - icon.getTop(), 0);
        // The first two flights pass null, so nothing runs when they end.
        set.setAnimationListener(listener);
        icon.startAnimation(set);
        return set;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
