/*
 * Dialog callbacks for retrying a download, and only the right button acts. If retry was set, the
 * scheduler restarts the existing task. Otherwise it clears the error, marks the info FAIL,
 * deletes the old task by its ticket, starts the same info as a fresh download and shows a toast.
 */
package com.tencent.huanji.adapter;

import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;

/**
 * 重试下载弹窗
 */
class RetryDownloadDialogInfo extends AppConst.TwoBtnDialogInfo {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;
    /**
     * 是否重试
     */
    final boolean retry;
    /**
     * 下载任务
     */
    final ApkDownloadInfo downloadInfo;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     * @param retry 是否重试
     * @param downloadInfo 下载任务
     */
    RetryDownloadDialogInfo(DownloadInfoMultiAdapter adapter, boolean retry, ApkDownloadInfo downloadInfo) {
        this.adapter = adapter;
        this.retry = retry;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onRightBtnClick() {
        // The retry flag fixed at construction chooses between restarting the task as it stands
        // and rebuilding it from scratch.
        if (this.retry) {
            DownloadScheduler.getInstance().restartDownload(this.downloadInfo);
            return;
        }
        // downloadInfo is used here without a null check, so callers must pass non-null info.
        this.downloadInfo.errorInfo = null;
        this.downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
        DownloadProxy.getInstance().deleteTask(this.downloadInfo.ticket);
        DownloadScheduler.getInstance().startDownload(this.downloadInfo);
        Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.down_add_tips), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancell() {
    }
}
