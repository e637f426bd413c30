/*
 * Runnable that defers loadQrCode, using the network flag captured when the task was built rather
 * than when it runs.
 */
package com.tencent.huanji.component;

class QrCodeLoadTask implements Runnable {
    final QrCodePopupWindow popupWindow;
    final boolean networkState;

    QrCodeLoadTask(QrCodePopupWindow popupWindow, boolean networkState) {
        this.popupWindow = popupWindow;
        this.networkState = networkState;
    }

    @Override
    public void run() {
        popupWindow.loadQrCode(networkState);
    }
}
