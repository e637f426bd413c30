/*
 * Click handler that installs every finished app download in one batch. It scans the adapter's
 * downloadedList and keeps only wrappers of type App whose resolved state is DOWNLOADED and whose
 * info reports it is available or its file exists. It passes that list to
 * DownloadScheduler.installAll and closes the adapter's popup. An empty downloadedList makes the
 * click do nothing.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 安装所有动作
 */
class DownloadedInstallAction extends ExposableClickListener {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     */
    DownloadedInstallAction(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        if (this.adapter.downloadedList.size() > 0) {
            ArrayList<ApkDownloadInfo> downloadList = new ArrayList<>();
            Iterator it = this.adapter.downloadedList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DownloadInfoWrapper downloadInfo = (DownloadInfoWrapper) it.next();
                AppConst.AppState downloadState = DownloadModelUtils.resolveDownloadState(downloadInfo.downloadInfo, true, false);
                // All three conditions must hold, so an App entry in DOWNLOADED state whose file
                // is neither available nor present is left out of the batch.
                if (downloadInfo.infoType == DownloadInfoWrapper.InfoType.App && downloadState == AppConst.AppState.DOWNLOADED && downloadInfo.downloadInfo.isAvailableOrFileExists()) {
                    downloadList.add(downloadInfo.downloadInfo);
                }
            }
            // installAll runs even if the filter kept nothing, and the popup is dismissed either
            // way.
            DownloadScheduler.installAll(downloadList, false);
            this.adapter.dismissPopup();
        }
    }

    @Override
    public STInfoV2 getStInfo() {
        STInfoV2 st = StPageInfoFactory.build(this.adapter.context, 200);
        st.slotId = "16_002";
        st.subPosition = "02";
        return st;
    }
}
