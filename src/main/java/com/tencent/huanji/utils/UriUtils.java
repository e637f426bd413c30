/*
 * Resolves a Uri to a local file path by trying three ways in order: the file scheme, then the
 * media store DATA column, and finally copying the stream into the temp directory.
 */
package com.tencent.huanji.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /**
     * A file path for uri: the file itself, the media store's path of a content item, or else a
     * copy of the content in the temp directory. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri already carries its path, and the file's existence is not checked.
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The DATA path is used only when it is non-null and the file is readable by this
            // process; otherwise the method falls through to copying.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no data column: fall back to copying the content
        }
        // Each copy is a new file named by the current time in milliseconds, and nothing here
        // deletes it after a successful copy.
        File copy = new File(FileUtils.getTempDir(), "upload_" + System.currentTimeMillis());
        // A null stream from openInputStream makes read throw, which lands in the catch like any
        // other failure.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // A partial copy is removed so that no truncated file is left behind.
            copy.delete();
            return null;
        }
    }
}
