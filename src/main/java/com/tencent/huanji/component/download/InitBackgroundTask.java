/*
 * Startup work for a DownloadCenterButton: it reads a stored flag, then runs the button's update
 * check and red-dot refresh.
 */
package com.tencent.huanji.component.download;

import com.tencent.huanji.AppConfig;

/**
 * Off the main thread at start: notes whether the red dot was already on, checks the task lists
 * against the stored history, then refreshes the button.
 */
class InitBackgroundTask implements Runnable {
    final DownloadCenterButton button;

    InitBackgroundTask(DownloadCenterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // Read first, so isRedDotShownOriginal holds the stored value as it was before the two
        // calls below. A missing key reads as false.
        button.isRedDotShownOriginal = AppConfig.getInstance().getBoolean("key_download_center_red_dot", false);
        button.checkDownloadUpdate();
        button.freshRedDotStatus();
    }
}
