/*
 * Binds a task row's download button to DownloadInfoMultiAdapter. A click is forwarded to
 * handleDownloadClick with the row's button and task. The statistics record carries an action id
 * derived from the task's current download state.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.STStateUtil;

/** The download button of a task row: start, pause, continue, install or open by its state. */
class DownloadButtonClickListener extends ExposableClickListener {
    final DownloadInfoMultiAdapter adapter;
    final ApkDownloadInfo info;
    final ItemHolder holder;
    final STInfoV2 stInfo;
    final int groupType;

    DownloadButtonClickListener(DownloadInfoMultiAdapter adapter, ApkDownloadInfo info, ItemHolder holder,
            STInfoV2 stInfo, int groupType) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
        this.stInfo = stInfo;
        this.groupType = groupType;
    }

    @Override
    public STInfoV2 getStInfo() {
        if (stInfo != null) {
            // The action id is recomputed on every call. It therefore reflects the state at
            // exposure or click time, not the state when the listener was built. A null stInfo is
            // returned unchanged.
            stInfo.actionId = STStateUtil.getActionId(DownloadModelUtils.resolveDownloadState(info, true, true));
        }
        return stInfo;
    }

    @Override
    public void onClicked(View view) {
        adapter.handleDownloadClick(holder.downButton, info);
    }
}
