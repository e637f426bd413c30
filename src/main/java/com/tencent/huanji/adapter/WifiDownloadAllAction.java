/*
 * Click handler that resumes downloads waiting on the network. On WiFi, if the adapter has paused
 * or failed items, it resumes network tasks and closes the popup. If there are none, it shows a
 * toast, makes the view unclickable and posts a RestoreClickableTask after 2000 ms. On any other
 * network it resumes tasks and closes the popup without checking the count.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

/**
 * Wifi下载所有动作
 */
class WifiDownloadAllAction extends ExposableClickListener {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     */
    WifiDownloadAllAction(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        if (NetworkUtils.getApn() == APN.WIFI) {
            if (this.adapter.getPausedOrFailedCount() > 0) {
                DownloadProxy.getInstance().resumeNetworkTasks();
                this.adapter.dismissPopup();
            } else {
                Toast.makeText(this.adapter.context, R.string.software_downloading, Toast.LENGTH_SHORT).show();
                view.setClickable(false);
                view.postDelayed(new RestoreClickableTask(this, view), 2000);
            }
        } else if ( NetworkUtils.getApn() != APN.WIFI) {
            DownloadProxy.getInstance().resumeNetworkTasks();
            this.adapter.dismissPopup();
            return;
        }
    }

    @Override
    public STInfoV2 getStInfo() {
        STInfoV2 st = StPageInfoFactory.build(this.adapter.context, 200);
        st.slotId = "01_000";
        return st;
    }
}
