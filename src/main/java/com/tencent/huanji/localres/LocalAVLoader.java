/*
 * Queries the media store for one kind of media, keeps the rows whose file still exists, and
 * builds LocalAV items with path, file name, title, size and, for music, artist. The sub type must
 * be set before loading and defaults to music. A failed query gives an empty or partial list
 * rather than an exception.
 */
package com.tencent.huanji.localres;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.huanji.localres.model.LocalAV;

import java.io.File;
import java.util.ArrayList;

/**
 * Music (sub type 2) or videos (sub type 1) from the media store, newest file first; files that
 * are gone are left out.
 */
public class LocalAVLoader extends LocalMediaLoader<LocalAV> {
    public static final int SUB_TYPE_VIDEO = 1;
    public static final int SUB_TYPE_MUSIC = 2;

    private final Context context;
    /**
     * Any value other than SUB_TYPE_MUSIC loads videos.
     */
    private int subType = SUB_TYPE_MUSIC;

    public LocalAVLoader(Context context) {
        this.context = context;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ArrayList<LocalAV> loadItems() {
        boolean music = subType == SUB_TYPE_MUSIC;
        Uri uri = music ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ArrayList<LocalAV> items = new ArrayList<>();
        // all columns, checked by name, so a media provider without some of them still works
        try (Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.MIME_TYPE + " LIKE ?",
                new String[]{music ? "audio/%" : "video/%"}, null)) {
            // When there is no cursor or no DATA column, every later index stays -1 and the loop
            // does not run.
            int data = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int title = data < 0 ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            int artist = data < 0 || !music ? -1 : cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            // Checked only for audio, so audio rows whose IS_MUSIC is 0 are skipped.
            int isMusic = data < 0 || !music ? -1 : cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC);
            while (data >= 0 && cursor.moveToNext()) {
                String path = cursor.getString(data);
                File file = path == null ? null : new File(path);
                // Rows whose file is gone, or is a directory, are dropped here.
                if (file == null || !file.isFile() || (isMusic >= 0 && cursor.getInt(isMusic) == 0)) {
                    continue;
                }
                LocalAV av = new LocalAV();
                av.path = path;
                av.description = file.getName();
                String name = title < 0 ? null : cursor.getString(title);
                // Without a title, the name is the file name minus its last extension: song.mp3
                // becomes song, and a.b.mp3 becomes a.b.
                av.name = name != null ? name : file.getName().replaceFirst("\\.[^.]*$", "");
                av.size = file.length();
                av.artist = artist < 0 ? null : cursor.getString(artist);
                items.add(av);
            }
        } catch (RuntimeException e) {
            // no media provider or no read permission: nothing to list
        }
        // Sorted after the query by each file's modification time. A file deleted since the query
        // reads as time 0 and goes last.
        items.sort((a, b) -> Long.compare(new File(b.path).lastModified(), new File(a.path).lastModified()));
        return items;
    }
}
