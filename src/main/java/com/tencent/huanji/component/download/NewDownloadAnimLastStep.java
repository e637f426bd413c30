/*
 * Last step of the new-download animation. It clears isNewDownloadShowing even when isAnimCanceled
 * is set.
 */
package com.tencent.huanji.component.download;

/** New-download animation, end: a new one may start. */
class NewDownloadAnimLastStep implements Runnable {
    final DownloadCenterButton button;

    NewDownloadAnimLastStep(DownloadCenterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.isNewDownloadShowing = false;
    }
}
