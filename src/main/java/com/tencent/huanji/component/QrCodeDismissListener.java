/*
 * Click handler that dismisses the given QR code popup window, whichever view was tapped.
 */
package com.tencent.huanji.component;

import android.view.View;

class QrCodeDismissListener implements View.OnClickListener {
    final QrCodePopupWindow popupWindow;

    QrCodeDismissListener(QrCodePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
