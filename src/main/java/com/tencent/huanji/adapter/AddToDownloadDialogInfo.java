/*
 * Holds the callbacks of a two-button dialog opened from DownloadInfoMultiAdapter, and only the
 * right button acts. When the download info has at least one URL and a non-zero app id, it clears
 * the old error, marks the info FAIL, deletes the old task by its ticket, starts the same info
 * again through the scheduler and shows a toast. Otherwise it posts event 1009 with the info and,
 * if the adapter has a detail module, asks for the app's details by package name. A null download
 * info makes the click do nothing.
 */
package com.tencent.huanji.adapter;

import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.event.EventDispatcher;
import com.tencent.huanji.protocol.jce.AppDetailParam;

import java.util.ArrayList;

/**
 * 下载弹窗
 */
class AddToDownloadDialogInfo extends AppConst.TwoBtnDialogInfo {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;
    /**
     * 下载信息
     */
    final ApkDownloadInfo downloadInfo;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     * @param downloadInfo 下载信息
     */
    AddToDownloadDialogInfo(DownloadInfoMultiAdapter adapter, ApkDownloadInfo downloadInfo) {
        this.adapter = adapter;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onRightBtnClick() {
        if (this.downloadInfo != null) {
            // Both a URL and an app id are needed to restart directly; an empty apkUrlList or an
            // appId of 0 falls to the branch that requests fresh details instead.
            if (this.downloadInfo.apkUrlList.size() > 0 && this.downloadInfo.appId != 0) {
                this.downloadInfo.errorInfo = null;
                this.downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
                DownloadProxy.getInstance().deleteTask(this.downloadInfo.ticket);
                DownloadScheduler.getInstance().startDownload(this.downloadInfo);
                try {
                    // The toast sits in try/catch so a failure to show it is only printed and does
                    // not escape the click handler after the download has started.
                    Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.down_add_tips), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                EventDispatcher h = AstApp.self().getEventDispatcher();
                h.sendMessage(h.obtainMessage(1009, this.downloadInfo));
                if (this.adapter.appDetailModule != null) {
                    ArrayList<AppDetailParam> params = new ArrayList<>();
                    AppDetailParam detailParam = new AppDetailParam();
                    detailParam.packageName = this.downloadInfo.packageName;
                    params.add(detailParam);
                    // The returned request id is stored in lastDetailRequestId on the adapter,
                    // replacing any earlier one.
                    this.adapter.lastDetailRequestId = this.adapter.appDetailModule.requestAppDetails(params);
                }
            }
        }
    }

    @Override
    public void onCancell() {
    }
}
