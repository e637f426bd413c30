package com.tencent.huanji.download.manager;

import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;

/**
 * Shows the waiting-for-Wi-Fi hint only while an activity is current. Any error while showing it
 * is ignored.
 */
class WaitingWifiToast implements Runnable {
    final DownloadProxy downloadProxy;

    WaitingWifiToast(DownloadProxy downloadProxy) {
        this.downloadProxy = downloadProxy;
    }

    @Override
    public void run() {
        if (AstApp.getCurrentActivity() != null) {
            try {
                Toast.makeText(AstApp.getInstance(), AstApp.getInstance().getString(R.string.no_network_tips_waiting_wifi), Toast.LENGTH_SHORT).show();
            } catch (Throwable th) {
            }
        }
    }
}
