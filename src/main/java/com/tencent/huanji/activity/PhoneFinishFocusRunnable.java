/*
 * Starts the finish page's success animation chain: shows the phone, hides the success background
 * and both check marks, and runs the appear animation on the phone container, whose listener pops
 * in the three icons. Nothing happens if the activity is finishing or the animation area is not
 * visible.
 */
package com.tencent.huanji.activity;

import android.view.View;

/**
 * Once the page is laid out, starts its success animation when the animation area shows (not in
 * recommend mode): the phone appears first.
 */
class PhoneFinishFocusRunnable implements Runnable {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishFocusRunnable(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning here means none of the chained listeners ever run.
        if (activity.isFinishing() || activity.animContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        activity.phoneLayout.setVisibility(View.VISIBLE);
        // The success pieces start hidden; later stages reveal them one by one.
        activity.successfulBgImage.setVisibility(View.INVISIBLE);
        activity.successfulImage1.setVisibility(View.INVISIBLE);
        activity.successfulImage2.setVisibility(View.INVISIBLE);
        activity.flyAnimSet1 = activity.createAppearAnimation();
        activity.flyAnimSet1.setAnimationListener(activity.phoneShowListener);
        activity.phoneContainer.startAnimation(activity.flyAnimSet1);
    }
}
