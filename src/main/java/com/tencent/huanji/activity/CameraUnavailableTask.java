/*
 * Chooses one toast text from two facts. A missing camera wins, then a permission result other
 * than granted, and otherwise the camera counts as busy or broken. For example, hasCamera true
 * with PERMISSION_DENIED gives the permission message.
 */
package com.tencent.huanji.activity;

import android.content.pm.PackageManager;
import android.widget.Toast;

/** Says why the camera could not be opened; the scan screen is closing already. */
class CameraUnavailableTask implements Runnable {
    final ConnectActivity activity;
    final boolean hasCamera;
    final int permissionResult;

    CameraUnavailableTask(ConnectActivity activity, boolean hasCamera, int permissionResult) {
        this.activity = activity;
        this.hasCamera = hasCamera;
        this.permissionResult = permissionResult;
    }

    @Override
    public void run() {
        String text = !hasCamera ? "未检测到相机，无法扫描二维码"
                : permissionResult != PackageManager.PERMISSION_GRANTED ? "相机权限被拒绝，无法扫描二维码" : "相机被占用或无法打开，请稍后重试";
        // Uses the application context, not the activity, for the toast.
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
