/*
 * Title-bar handler for the permission dialog: back calls exitConnect, and the try-again action
 * does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

/** Back on the permission dialog leaves the screen like the back key (asking first while linked). */
class PermissionDialogTitleListener implements TitleActionListener {
    final NewPhoneConnectActivity activity;

    PermissionDialogTitleListener(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.exitConnect();
    }

    @Override
    public void onTryAgainClick() {
    }
}
