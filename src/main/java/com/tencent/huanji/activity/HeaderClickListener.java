package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.link.LinkDispatcher;

/** The header's download-queue card opens the downloads. */
class HeaderClickListener implements View.OnClickListener {
    final SwitchPhoneFinishActivityV2 activity;

    HeaderClickListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SwitchPhoneFinishActivityV2.logReport(activity, "02", "", 200);
        LinkDispatcher.start(activity, "tsp://dl_mgr");
    }
}
