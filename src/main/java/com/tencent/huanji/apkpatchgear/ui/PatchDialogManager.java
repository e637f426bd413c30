/*
 * Keeps one process-wide dialog that shows how many patches are pending. Show, update and hide are
 * posted to the main handler, so callers on any thread can drive it. attach picks the host screen
 * and must come before showProgressView, which builds the dialog lazily. A volatile no-patch flag
 * stops later show requests. release clears the dialog, views, host and flag, so the next attach
 * starts fresh.
 */
package com.tencent.huanji.apkpatchgear.ui;

import android.app.Activity;
import android.app.Dialog;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.apkpatchgear.download.PatchDownloadManager;
import com.tencent.huanji.utils.HandlerUtils;

/**
 * The progress dialog shown while received APKs are being patched to their latest versions. It
 * shows on the attached screen until the patches are done or none turns out to be available.
 * Calls may come from any thread; the dialog is handled on the main thread.
 */
public class PatchDialogManager {
    private static final PatchDialogManager INSTANCE = new PatchDialogManager();
    private Activity host;
    private Dialog dialog;
    private CfgInstallEnvProgressView progressView;
    /**
     * Volatile because onNoPatchAvailable may set it off the main thread while queued show tasks
     * read it on the main thread.
     */
    private volatile boolean noPatch;

    public static PatchDialogManager getInstance() {
        return INSTANCE;
    }

    /** The screen to show on; null means the current one. */
    public void attach(Activity activity) {
        host = activity != null ? activity : AstApp.getCurrentActivity();
    }

    /** Shows the dialog with the given text (null: the default text). */
    public void showProgressView(String text) {
        HandlerUtils.getMainHandler().post(() -> {
            // Checked when the task runs, not when it is posted, so a no-patch report or a closing
            // screen in between still stops the dialog.
            if (noPatch || host == null || host.isFinishing()) {
                return;
            }
            // Built once and reused until release, so repeated show calls only refresh the texts.
            if (dialog == null) {
                progressView = new CfgInstallEnvProgressView(host);
                dialog = new Dialog(host);
                dialog.setContentView(progressView);
                // Back cannot close it, so it goes away only through dismiss.
                dialog.setCancelable(false);
            }
            if (progressView.mTxt != null) {
                progressView.mTxt.setText(text != null ? text : host.getString(R.string.patch_progress_title));
            }
            refresh();
            dialog.show();
        });
    }

    public void updateProgressView() {
        HandlerUtils.getMainHandler().post(this::refresh);
    }

    public void hideProgressView() {
        HandlerUtils.getMainHandler().post(this::dismiss);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        dialog = null;
        progressView = null;
        host = null;
        noPatch = false;
    }

    /** The backend has no patch for the received APKs: the dialog is not needed. */
    public void onNoPatchAvailable() {
        noPatch = true;
        hideProgressView();
    }

    private void refresh() {
        // The null checks let update calls arrive before the first show or after release without
        // failing.
        if (progressView != null && progressView.mSubTxt != null && host != null) {
            progressView.mSubTxt.setText(host.getString(R.string.patch_progress_count,
                    PatchDownloadManager.getInstance().countPending()));
        }
    }
}
