/*
 * Shows or removes the restore-data snackbar on SwitchPhoneActivity, depending on the APK
 * directory and on pending downloads.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.utils.ApkIntegrityChecker;

class SnackBarTask implements Runnable {
    final SwitchPhoneActivity activity;

    SnackBarTask(SwitchPhoneActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void run() {
        // The snackbar is dismissed and cleared only when the APK directory is valid and no
        // download is waiting. Otherwise a new snackbar is created and stored in mSnackbar, with
        // RestoreDataAction handling its action.
        if (ApkIntegrityChecker.isValidDir(ApkIntegrityChecker.apkDir)
                && DownloadProxy.getInstance().countWaiting() <= 0) {
            if (activity.mSnackbar != null) {
                activity.mSnackbar.dismiss();
                activity.mSnackbar = null;
            }
        } else {
            activity.mSnackbar = activity.snackBarCreateAndShow(R.id.footerviewContent,
                    R.string.appinstall_recommend_btn, -2,
                    R.string.restore_data, new RestoreDataAction(this));
        }
    }
}
