/*
 * A self-reposting frame loop that runs about every 16 ms. Clearing running stops it at its next
 * run and resets the start, so a restart begins at the left again.
 */
package com.tencent.huanji.component;

import android.os.SystemClock;

/**
 * Moves a MovingProgressBar's cursor from left of the bar to its right end every mAnimationDuring
 * ms, reposting itself each frame while running.
 */
class ProgressAnimationTask implements Runnable {
    final MovingProgressBar bar;
    boolean running;
    private long start = -1;

    ProgressAnimationTask(MovingProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (!running) {
            start = -1;
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start < 0) {
            start = now;
        }
        int area = bar.mAreaWidth > 0 ? bar.mAreaWidth : bar.getWidth();
        // Needs a positive mAnimationDuring. Example: duration 1000 and 1500 ms elapsed give
        // fraction 0.5; area 200 and cursor 40 put the margin at 0.5 * 240 - 40 = 80.
        float fraction = ((now - start) % bar.mAnimationDuring) / (float) bar.mAnimationDuring;
        bar.mLPMarginLeft = (int) (fraction * (area + bar.mCurcorWidth)) - bar.mCurcorWidth;
        bar.mLPLeft.leftMargin = bar.mLPMarginLeft;
        bar.mDownloadingViewCorsur.setLayoutParams(bar.mLPLeft);
        bar.postDelayed(this, 16);
    }
}
