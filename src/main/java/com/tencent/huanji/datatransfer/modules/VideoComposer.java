/*
 * Collects video files one path at a time from the filePaths list held by Composer. init resets
 * the index and the result list. Each composeOneEntity call looks at the next path and keeps it
 * only if the file exists, and isAfterLast turns true once every path has been visited. getFiles
 * hands back the collected list, while getVideoPaths separately scans the media store for
 * candidate paths.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class VideoComposer extends Composer {

    /**
     * Null until init runs.
     */
    private ArrayList<File> files = null;

    private int index = 0;

    public VideoComposer(Context context) {
        super(context);
    }

    @Override
    public int getDataType() {
        return 2048;
    }

    @Override
    public int getCount() {
        return filePaths != null ? filePaths.size() : 0;
    }

    @Override
    public boolean init() {
        files = new ArrayList();
        index = 0;
        return true;
    }

    @Override
    public boolean isAfterLast() {
        return index >= getCount();
    }

    /**
     * The index advances even when a file is missing, so a vanished file is skipped rather than
     * stalling the loop; for example, 3 paths with the second one deleted end with 2 files after 3
     * calls.
     */
    @Override
    public boolean composeOneEntity() {
        if (filePaths != null && filePaths.size() > 0 && !isAfterLast()) {
            String filePath = filePaths.get(index);
            File file = new File(filePath);
            if (file != null && file.exists()) {
                files.add(file);
            }
            index++;
        }
        return true;
    }

    @Override
    public final void notifyStart() {
        super.notifyStart();
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
    }

    @Override
    public ArrayList<File> getFiles() {
        return files;
    }

    public ArrayList<String> getVideoPaths() {
        Cursor[] cursors = {
                null, null
        };
        Uri[] uris = {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.INTERNAL_CONTENT_URI
        };
        for (int i = 0; i < uris.length; i++) {
            // Only videos with a positive duration are returned, newest modified first, and
            // external storage results come before internal ones in the final list.
            cursors[i] = context.getContentResolver().query(uris[i], null, MediaStore.Video.Media.DURATION + "> 0", null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        }
        try {
            ArrayList<String> paths = new ArrayList<String>();
            for (Cursor cursor : cursors) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path;
                    // Throws if the DATA column is absent, and the finally block still closes both
                    // cursors.
                    int colIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    do {
                        path = cursor.getString(colIdx);
                        File f = new File(path);
                        // Entries whose file is gone or is not a regular file are dropped.
                        if (f.exists() && f.isFile()) {
                            paths.add(path);
                        }
                    } while (cursor.moveToNext());
                }
            }
            return paths;
        } finally {
            for (Cursor cursor : cursors) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
