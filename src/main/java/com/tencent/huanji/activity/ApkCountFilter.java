/*
 * Accepts any name ending in ".apk", case-sensitively, so "a.APK" is rejected. The directory is
 * not looked at.
 */
package com.tencent.huanji.activity;

import java.io.File;
import java.io.FilenameFilter;

class ApkCountFilter implements FilenameFilter {
    final DownloadActivity activity;

    ApkCountFilter(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}
