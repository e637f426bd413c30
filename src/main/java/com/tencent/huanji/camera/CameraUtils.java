/*
 * Static helpers for the legacy Camera API: picking a camera by facing and computing the preview
 * rotation.
 */
package com.tencent.huanji.camera;

import android.app.Activity;
import android.hardware.Camera;

public class CameraUtils {

    /** Id of the first camera facing the given way (1 front, 2 back), or 0 when none does. */
    public static int findCameraId(int type) {
        // Any type other than 1 selects the back-facing camera.
        int facing = type == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /** Degrees to pass to Camera.setDisplayOrientation so the preview stands upright on the activity's display. */
    public static int getDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation returns 0 to 3 for quarter turns, hence the multiplication by 90.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the sum is negated. Example: orientation 270 with
            // the display at 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: orientation 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
