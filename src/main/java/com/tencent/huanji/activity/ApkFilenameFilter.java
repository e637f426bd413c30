/*
 * Name filter for APK files: true only when the name ends in lower-case ".apk", whatever the
 * directory.
 */
package com.tencent.huanji.activity;

import java.io.File;
import java.io.FilenameFilter;

class ApkFilenameFilter implements FilenameFilter {
    final DownloadActivity activity;

    ApkFilenameFilter(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}
