/*
 * Listener for a PatchTask: state changes with an error code and message, and progress as an entry
 * index out of the total.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * Hears a patch task's state (2 start, 3/4 pausing/paused, 5/6 cancelling/cancelled, 7 done, 8
 * failed) and its merge progress in entries.
 */
public interface PatchCallback {
    void onApkPatchState(PatchTask task, int state, int errorCode, String errMsg);

    void onApkPatchUpdate(PatchTask task, int curFileIndex, int fileTotalCount);
}
