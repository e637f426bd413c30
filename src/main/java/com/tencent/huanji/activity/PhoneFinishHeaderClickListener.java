package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.link.LinkDispatcher;

/** Recommend mode: the header's download-queue card opens the downloads. */
class PhoneFinishHeaderClickListener implements View.OnClickListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishHeaderClickListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RMDPhoneFinishActivityV2.logReport(activity, "02", "", 200);
        LinkDispatcher.start(activity, "tsp://dl_mgr");
    }
}
