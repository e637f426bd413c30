/*
 * Thin File helpers that report failure as false rather than throwing.
 */
package com.tencent.yybsdk.apkpatch.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Moves from to to, replacing a file already there. */
    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        // When the existing target cannot be deleted, nothing is renamed and the source stays
        // where it was.
        if (target.exists() && !target.delete()) {
            return false;
        }
        return new File(from).renameTo(target);
    }
}
