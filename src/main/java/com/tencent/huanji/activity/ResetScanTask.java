/*
 * Resets ConnectActivity so a new QR code can be read.
 */
package com.tencent.huanji.activity;

/** Back to scanning: a fresh camera session on the same surface, which restarts the laser and the decode timer. */
class ResetScanTask implements Runnable {
    final ConnectActivity activity;

    ResetScanTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first so the next decoded code is handled again.
        activity.qrCodeHandled = false;
        activity.frameView.setIsLoading(false);
        activity.frameView.invalidate();
        // Without a ready surface, only the flag and the frame view are reset.
        if (activity.surfaceReady) {
            // Release, destroy and create run in this order on the same surfaceHolder.
            activity.releaseCamera();
            activity.surfaceDestroyed(activity.surfaceHolder);
            activity.surfaceCreated(activity.surfaceHolder);
        }
    }
}
