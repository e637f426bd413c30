/*
 * Deletes every entry in the "log" directory under the storage root. listFiles gives null when
 * that directory is absent, and delete results are ignored, so a non-empty subdirectory stays.
 */
package com.tencent.huanji.utils;

import java.io.File;

/**
 * Deletes the app's log files (the "log" directory under the storage root).
 */
public class LogCleaner {

    public static void clean() {
        File[] files = new File(FileUtils.getRootDir(), "log").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
