package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.link.LinkDispatcher;

/** The title's "finish": back to the home screen. */
class PhoneFinishSkipClickListener implements View.OnClickListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishSkipClickListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RMDPhoneFinishActivityV2.logReport(activity, "03", "", 200);
        LinkDispatcher.start(activity, "tsp://home");
        // Finishing after the link starts takes this page off the back stack.
        activity.finish();
    }
}
