/*
 * Runnable that releases ConnectActivity's camera through releaseCamera when run.
 */
package com.tencent.huanji.activity;

class ReleaseCameraTask implements Runnable {
    final ConnectActivity activity;

    ReleaseCameraTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.releaseCamera();
    }
}
