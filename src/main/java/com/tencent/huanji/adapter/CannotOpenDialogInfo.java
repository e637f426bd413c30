/*
 * Neither handler touches the task or the adapter, so dismissing this dialog leaves the download
 * list unchanged.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.ApkDownloadInfo;

/** Tells that an installed app has no launcher screen; the button only closes the dialog. */
class CannotOpenDialogInfo extends AppConst.OneBtnDialogInfo {
    CannotOpenDialogInfo(DownloadInfoMultiAdapter adapter, ApkDownloadInfo info) {
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
