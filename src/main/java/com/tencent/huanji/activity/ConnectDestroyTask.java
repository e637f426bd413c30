/*
 * Tear-down for a closed scan screen: the camera is released first, then the executor is shut down
 * so it accepts no new work.
 */
package com.tencent.huanji.activity;

/** Releases the camera and stops the decode thread of a closed scan screen. */
class ConnectDestroyTask implements Runnable {
    final ConnectActivity activity;

    ConnectDestroyTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.releaseCamera();
        activity.executor.shutdown();
    }
}
