/*
 * Exposure and click reporting go through ExposableClickListener, which reads getStInfo. This
 * class only adds the stat info it was given at construction.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.protocol.jce.AppExplicitContentInfo;
import com.tencent.huanji.st.page.STInfoV2;

/** The promotion line of a finished row; it carries no link, so a click is only reported. */
class ActivityBannerClickListener extends ExposableClickListener {
    final STInfoV2 stInfo;

    ActivityBannerClickListener(DownloadInfoMultiAdapter adapter, AppExplicitContentInfo explicitInfo, STInfoV2 stInfo) {
        this.stInfo = stInfo;
    }

    @Override
    public void onClicked(View view) {
    }

    @Override
    public STInfoV2 getStInfo() {
        // The held info is tagged with extra slot "01" and action 200 each time it is read. A null
        // info is returned as null.
        if (stInfo != null) {
            stInfo.extraSlot = "01";
            stInfo.actionId = 200;
        }
        return stInfo;
    }
}
