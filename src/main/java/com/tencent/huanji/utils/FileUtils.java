/*
 * Resolves the app's storage root and its subdirectories, and wraps simple file reads, writes and
 * deletes. Every directory getter goes through getRootDir, which picks the location and creates it
 * on every call. The null-tolerant helpers return false or 0 instead of throwing, whereas
 * readFile(String) lets I/O errors propagate.
 */
package com.tencent.huanji.utils;

import android.content.Context;

import com.tencent.huanji.AstApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's storage directories and small file helpers. The root is the app's external files
 * directory, or its internal files directory when no external storage is mounted; under it live
 * "apk" (downloaded and received APKs), "switch" (transfer data) and "temp".
 */
public class FileUtils {

    public static String getRootDir() {
        Context context = AstApp.getInstance();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback.
        if (root == null) {
            root = context.getFilesDir();
        }
        // The result of mkdirs is ignored, so the path is returned even if the directory could not
        // be created.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /**
     * Each call rebuilds the path from the current root, so a later switch between external and
     * internal storage is followed.
     */
    private static String getSubDir(String name) {
        File dir = new File(getRootDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getApkDir() {
        return getSubDir("apk");
    }

    public static String getSwitchDir() {
        return getSubDir("switch");
    }

    public static String getTempDir() {
        return getSubDir("temp");
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        // File.length() also gives 0 for a missing file, so a 0 result cannot tell an empty file
        // from an absent one.
        return path == null ? 0L : new File(path).length();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Returns the file's text (UTF-8), or null when it does not exist.
     */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        // A missing file yields null, while a read error is thrown to the caller.
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy closes the file stream. The in-memory output stream needs no closing.
        copy(new FileInputStream(file), out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Unlike the one-argument form, a missing file here raises FileNotFoundException, which is an
     * IOException, so the method gives false. After a failure, out may already hold some bytes.
     */
    public static boolean readFile(String path, ByteArrayOutputStream out) {
        try {
            copy(new FileInputStream(path), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes data to path, creating the parent directories; returns whether it succeeded.
     */
    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so no directory is created for it.
        if (parent != null) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, and try-with-resources closes it even when
        // write throws.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Takes ownership of in and always closes it; out is left open for the caller.
        try (InputStream input = in) {
            byte[] buf = new byte[8192];
            int n;
            // Loops while read returns a positive count, because -1 marks the end of the stream.
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
