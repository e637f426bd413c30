/*
 * Static helpers that find writable external storage and read or write whole small files. The read
 * and write helpers report failure through return values, while copyFile lets IOException
 * propagate.
 */
package com.tencent.huanji.guid;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File access for the guid files.
 */
final class FileStore {

    /**
     * The external storage root when it is mounted and writable, else null.
     */
    static File getStorageDir() {
        File dir = Environment.getExternalStorageDirectory();
        // All three checks must pass: mounted state, a non-null directory and write access. A
        // read-only mount therefore gives null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && dir != null && dir.canWrite()) {
            return dir;
        }
        return null;
    }

    static void copyFile(File from, File to) throws IOException {
        // Overwrites an existing target. A missing source or a missing target directory throws.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reads up to max bytes from the start of the file; returns the count read, 0 on failure.
     */
    static int readBytes(File file, byte[] buf, int max) {
        try (FileInputStream in = new FileInputStream(file)) {
            int total = 0;
            int n;
            // read may return fewer bytes than asked, so the loop repeats. With max 16, reads of
            // 10 and then 6 give 16. The loop stops at end of file, so a shorter file returns its
            // length. buf must hold at least max bytes.
            while (total < max && (n = in.read(buf, total, max - total)) > 0) {
                total += n;
            }
            return total;
        } catch (IOException e) {
            // A missing file and a read error both give 0, the same as an empty file.
            return 0;
        }
    }

    static boolean writeBytes(File file, byte[] data) {
        // Creates missing parent directories first. The mkdirs result is not checked, so a failure
        // shows up as the open failing and false returned. An existing file is truncated and
        // replaced.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
