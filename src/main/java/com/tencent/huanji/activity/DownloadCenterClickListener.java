/*
 * Click handler that opens DownloadActivity from SwitchPhoneActivity, passing the current page id
 * under PARAMS_PRE_ACTIVITY_TAG_NAME as an intent extra.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.view.View;

class DownloadCenterClickListener implements View.OnClickListener {
    final SwitchPhoneActivity activity;

    DownloadCenterClickListener(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra(BaseActivity.PARAMS_PRE_ACTIVITY_TAG_NAME, activity.getActivityPageId());
        activity.startActivity(intent);
    }
}
