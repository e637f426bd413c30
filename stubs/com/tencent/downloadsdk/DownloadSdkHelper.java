// Stand-in for the Tencent download SDK's file helpers: MD5 check, key release and file removal.
package com.tencent.downloadsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadSdkHelper {

    /** True when the file exists and, if an MD5 is given, its content matches it. */
    public static boolean verifyFile(String path, String md5) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        return md5 == null || md5.length() == 0 || md5.equalsIgnoreCase(md5Of(path));
    }

    static String md5Of(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Forgets every task the scheduler still holds under this key, whatever its type. */
    public static void releaseKey(String key) {
        DownloadSdkScheduler.getInstance().releaseKey(key);
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
