/*
 * Serves two SQLite tables, images and audio, through TableProviderStub, choosing the table from
 * the URI. getType answers with the matching row's mime_type, and openFile returns a file private
 * to this provider instance.
 */
package com.tencent.huanji.switchphone;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.tencent.huanji.stubs.TableProviderStub;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks: the images
 * and audio tables, a row's MIME type, and the row's file for rows added without a path.
 */
public class MediaStoreStandIn extends TableProviderStub {
    /**
     * Both tables use the same columns.
     */
    private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
            + " mime_type TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER, relative_path TEXT)";

    @Override
    protected String[] schema() {
        return new String[] {"CREATE TABLE images" + COLUMNS, "CREATE TABLE audio" + COLUMNS};
    }

    /** content://media/external/images/media[/id] */
    @Override
    protected String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            // Returns null when no row matches the URI.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // identityHashCode keeps each instance's files apart, so the two phones never share bytes.
        // The file name is the table followed by the last segment, so audio row 12 becomes
        // audio12.
        File file = new File(getContext().getCacheDir(), "media-" + System.identityHashCode(this) + "/" + table(uri) + uri.getLastPathSegment());
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
