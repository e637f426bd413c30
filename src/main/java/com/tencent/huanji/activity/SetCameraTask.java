/*
 * Runnable that passes its stored SurfaceHolder to ConnectActivity.setCamera when run. It keeps
 * the holder it was given when the task was built.
 */
package com.tencent.huanji.activity;

import android.view.SurfaceHolder;

class SetCameraTask implements Runnable {
    final ConnectActivity activity;
    final SurfaceHolder holder;

    SetCameraTask(ConnectActivity activity, SurfaceHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        activity.setCamera(holder);
    }
}
