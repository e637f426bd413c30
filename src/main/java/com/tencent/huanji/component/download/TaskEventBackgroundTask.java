/*
 * Runs the same update pair as InitBackgroundTask, without reading the stored red-dot flag.
 */
package com.tencent.huanji.component.download;

/** After a task was added: checks the lists against the history, then refreshes the red dot. */
class TaskEventBackgroundTask implements Runnable {
    final DownloadCenterButton button;

    TaskEventBackgroundTask(DownloadCenterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // checkDownloadUpdate runs before freshRedDotStatus, so the refresh sees the checked
        // lists.
        button.checkDownloadUpdate();
        button.freshRedDotStatus();
    }
}
