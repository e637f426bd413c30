package com.tencent.yybsdk.apkpatch;

class PatchRunnable implements Runnable {

    final PatchCallable task;

    PatchRunnable(PatchCallable callable) {
        task = callable;
    }

    /**
     * Passes the merged entry count and the patch's entry count to the callback.
     */
    @Override
    public void run() {
        task.callback.onApkPatchUpdate(task.task, task.mergeContext.patchReader.getEntryIndex(), task.mergeContext.fileHeader.entryCount);
    }
}
