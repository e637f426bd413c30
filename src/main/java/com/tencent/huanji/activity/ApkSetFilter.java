/*
 * Keeps entries whose name ends exactly in ".apk". The match is case-sensitive, and the directory
 * argument plays no part.
 */
package com.tencent.huanji.activity;

import java.io.File;
import java.io.FilenameFilter;

class ApkSetFilter implements FilenameFilter {
    final DownloadActivity activity;

    ApkSetFilter(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}
