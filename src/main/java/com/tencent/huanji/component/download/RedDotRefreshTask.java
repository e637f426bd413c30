/*
 * A Runnable that refreshes the button's red dot and download button through
 * updateRedDotAndDownloadBtn(false).
 */
package com.tencent.huanji.component.download;

class RedDotRefreshTask implements Runnable {
    final DownloadCenterButton button;

    RedDotRefreshTask(DownloadCenterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.updateRedDotAndDownloadBtn(false);
    }
}
