/*
 * Accepts file names that end in .apk in any letter case, for example Game.APK; the directory is
 * not looked at.
 */
package com.tencent.huanji.adapter;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {
    ApkFileFilter(ApkListViewSimpleAdapter adapter) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".apk");
    }
}
