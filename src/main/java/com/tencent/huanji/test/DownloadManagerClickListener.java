/*
 * Debug entry that opens DownloadActivity.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.DownloadActivity;

class DownloadManagerClickListener extends ScreenClickListener {
    DownloadManagerClickListener(DebugActivity activity) {
        super(activity, DownloadActivity.class);
    }
}
