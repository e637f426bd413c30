/*
 * Measures free space for a path that may not exist yet by walking up to its nearest existing
 * ancestor. It returns 0 when no ancestor exists.
 */
package com.tencent.yybsdk.apkpatch.utils.qua;

import java.io.File;

public class DeviceUtils {
    /** Free bytes on the volume that holds path (or its nearest existing parent). */
    public static long getAvailableBytes(String path) {
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }
}
