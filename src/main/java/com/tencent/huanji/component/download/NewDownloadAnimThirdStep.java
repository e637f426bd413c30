/*
 * Moves the button's mDownloadCArea back one child with showPrevious. Unlike the pulse steps, it
 * does not check isAnimCanceled.
 */
package com.tencent.huanji.component.download;

/** New-download animation, step at 3 s: back from the count to the download icon. */
class NewDownloadAnimThirdStep implements Runnable {
    final DownloadCenterButton button;

    NewDownloadAnimThirdStep(DownloadCenterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.mDownloadCArea.showPrevious();
    }
}
