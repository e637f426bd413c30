/*
 * Pulses the download-count view of a DownloadCenterButton once, unless the animation has been
 * cancelled.
 */
package com.tencent.huanji.component.download;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** New-download animation, step at 1 s: the task count pulses. */
class NewDownloadAnimFirstStep implements Runnable {
    final DownloadCenterButton button;

    NewDownloadAnimFirstStep(DownloadCenterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (!button.isAnimCanceled) {
            // Scales about the view's centre up to 1.3x over 250 ms. One REVERSE repeat then plays
            // it back, so the pulse lasts 500 ms and ends at normal size.
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(250);
            pulse.setRepeatCount(1);
            pulse.setRepeatMode(Animation.REVERSE);
            button.mDownloadCount.startAnimation(pulse);
        }
    }
}
