/*
 * Click handler that asks the user to confirm deleting a download. When the download info is
 * present, it builds a DeleteConfirmDialogInfo that refers back to this action, fills its title,
 * content and right-button text from string resources, shows it and reports a statistics event.
 * With null info the click does nothing.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.dialog.DialogUtils;
import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;

/**
 * 删除确认动作
 */
class DeleteConfirmAction extends ExposableClickListener {
    /**
     * 外部类
     */
    final DownloadInfoMultiAdapter adapter;
    /**
     * 下载信息
     */
    final ApkDownloadInfo downloadInfo;
    /**
     * 页面信息
     */
    final STInfoV2 stInfo;

    /**
     * 构造函数
     * 
     * @param adapter 外部类
     * @param downloadInfo 下载信息
     * @param stInfo 页面信息
     */
    DeleteConfirmAction(DownloadInfoMultiAdapter adapter, ApkDownloadInfo downloadInfo, STInfoV2 stInfo) {
        this.adapter = adapter;
        this.downloadInfo = downloadInfo;
        this.stInfo = stInfo;
    }

    @Override
    public void onClicked(View view) {
        if (this.downloadInfo != null) {
            // The dialog is given this action, so its callbacks can reach the adapter, download
            // info and stat info held here.
            AppConst.TwoBtnDialogInfo dialogInfo = new DeleteConfirmDialogInfo(this);
            dialogInfo.titleRes = this.adapter.context.getResources().getString(R.string.downloaded_delete_confirm_title);
            dialogInfo.contentRes = this.adapter.context.getResources().getString(R.string.downloaded_delete_confirm);
            dialogInfo.rBtnTxtRes = this.adapter.context.getResources().getString(R.string.downloaded_delete_confirm_btn);
            DialogUtils.showTwoBtnDialog(dialogInfo);
            StReporter.report(new STInfoV2(2024, "13_000", 0, "-1", 100));
        }
    }

    @Override
    public STInfoV2 getStInfo() {
        // This changes the stInfo object passed to the constructor, setting the sub-position and
        // action id on every call; a null stInfo is returned unchanged.
        if (this.stInfo != null) {
            this.stInfo.subPosition = "03";
            this.stInfo.actionId = 200;
        }
        return this.stInfo;
    }
}
