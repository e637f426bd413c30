package com.tencent.yybsdk.apkpatch;

class PatchRunnable implements Runnable {

    final PatchCallable task;

    PatchRunnable(PatchCallable callable) {
        task = callable;
    }

    /**
     * Passes the task's error code and the patch header's version code to the callback.
     */
    @Override
    public void run() {
        task.callback.onApkPatchUpdate(task.task, task.mergeContext.status.getErrorCode(), task.mergeContext.header.patchVersionCode);
    }
}
