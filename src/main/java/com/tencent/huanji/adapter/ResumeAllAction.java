/*
 * Responds to the resume-all entry of the download list's batch popup. A click tells DownloadProxy
 * to resume its network tasks and dismisses the popup. Exposure and click statistics get a record
 * built from the adapter's context with a fixed slot and sub-position. It keeps no state beyond
 * the adapter reference.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

/**
 * 批量处理下载任务动作
 */
class ResumeAllAction extends ExposableClickListener {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     */
    ResumeAllAction(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        // Hands every network task to the download proxy, then closes the popup whether or not any
        // task was affected.
        DownloadProxy.getInstance().resumeNetworkTasks();
        this.adapter.dismissPopup();
    }

    @Override
    public STInfoV2 getStInfo() {
        // Statistics share slot 16_002 with the install-all action, and sub-position 01 tells the
        // two apart.
        STInfoV2 st = StPageInfoFactory.build(this.adapter.context, 200);
        st.slotId = "16_002";
        st.subPosition = "01";
        return st;
    }
}
