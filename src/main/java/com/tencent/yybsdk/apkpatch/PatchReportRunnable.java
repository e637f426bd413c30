/*
 * Runnable that passes a callable and its merge context to PatchCallable.reportPatchInfo, so the
 * report can run as a separate task.
 */
package com.tencent.yybsdk.apkpatch;

class PatchReportRunnable implements Runnable {
    final PatchCallable callable;
    final MergeContext context;

    PatchReportRunnable(PatchCallable callable, MergeContext context) {
        this.callable = callable;
        this.context = context;
    }

    @Override
    public void run() {
        PatchCallable.reportPatchInfo(callable, context);
    }
}
