/*
 * Debug entry that opens TestDownloadActivity.
 */
package com.tencent.huanji.test;

class DownloadTestClickListener extends ScreenClickListener {
    DownloadTestClickListener(DebugActivity activity) {
        super(activity, TestDownloadActivity.class);
    }
}
