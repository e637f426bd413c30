/*
 * Java bspatch wrapper: patch reads the old file and the diff fully into memory and hands both to
 * jbsdiff's Patch.patch, which writes the new file through a buffered stream.
 */
package com.tencent.yybsdk.apkpatch.jni;

import com.tencent.yybsdk.apkpatch.utils.Logger;

import io.sigpipe.jbsdiff.Patch;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * bspatch (BSDIFF40 format) through jbsdiff: old file plus diff file give the new file.
 */
public class BsPatch {
    /** 0 on success, -1 on failure. */
    public static int patch(String oldPath, String newPath, String diffPath) {
        // FileOutputStream creates or truncates newPath first; on failure, whatever was written
        // stays on disk and -1 is returned.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(newPath))) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(diffPath)), out);
            return 0;
        } catch (Exception e) {
            Logger.error("BsPatch", "patch failed: " + Logger.getStackTraceString(e));
            return -1;
        }
    }

    /**
     * Closes the given context; an IOException from close reaches the caller instead of becoming
     * -1.
     */
    public static void uninit(Closeable context) throws IOException {
        context.close();
    }
}
