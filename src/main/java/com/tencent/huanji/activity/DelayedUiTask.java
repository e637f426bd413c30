/*
 * Runnable that shows the install screen's phone layout, sets the first step tip and starts the
 * scale-in animation, whose end goes to the activity's popListener.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.jpg.banma.R;

/** Starts the install screen's animation: the phone scales in. */
class DelayedUiTask implements Runnable {
    final AppInstallActivity activity;

    DelayedUiTask(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is shown or animated once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        activity.phoneLayout.setVisibility(View.VISIBLE);
        activity.tipsText.setText(R.string.install_app_step_1);
        activity.flyAnimSet1 = activity.createScaleInAnimation();
        activity.flyAnimSet1.setAnimationListener(activity.popListener);
        activity.phoneLayout.startAnimation(activity.flyAnimSet1);
    }
}
