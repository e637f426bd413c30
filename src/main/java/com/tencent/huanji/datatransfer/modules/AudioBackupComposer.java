/*
 * Turns the selected audio paths into File objects, one path per composeOneEntity() call, and
 * skips paths whose file no longer exists. queryAudioPaths() supplies candidate paths from the
 * MediaStore.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class AudioBackupComposer extends Composer{
    
    private ArrayList<File> audioFiles = null;
    private int index = 0;
    
    public AudioBackupComposer(Context context) {
        super(context);
    }

    @Override
    public final int getDataType() {
        return 128;
    }

    @Override
    public int getCount() {
        // Counts requested paths, so it can exceed the size of getFiles() when some files are
        // missing.
        return filePaths != null ? filePaths.size() : 0;
    }

    @Override
    public boolean init() {
        audioFiles = new ArrayList<File>();
        index = 0;
        return true;
    }

    @Override
    public boolean isAfterLast() {
        return index >= getCount();
    }

    @Override
    public boolean composeOneEntity() {
        // Returns true even when nothing is left, so composeNext still counts a call made past the
        // end as a success.
        if(filePaths == null || filePaths.size() <= 0 || isAfterLast()) {
            return true;
        }
        String filePath = filePaths.get(index);
        File audioFile = new File(filePath);
        if (audioFile != null && audioFile.exists()) {
            audioFiles.add(audioFile);
        }
        // index also advances for missing files, which keeps isAfterLast() tied to filePaths
        // rather than to audioFiles.
        index++;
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
		return audioFiles;
	}
    
    /**
     * 获取音频文件列表
     * @return List
     */
    public ArrayList<String> queryAudioPaths() {
        // Returns null, not an empty list, when the cursor is null or has no rows. Rows come
        // newest first by date_modified and are limited to a positive duration, and only existing
        // regular files are kept; finally closes the cursor even if getColumnIndexOrThrow throws.
        ArrayList<String> paths = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "duration> 0", null,
                "date_modified DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                paths = new ArrayList<String>();
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                do {
                    String musicPath = cursor.getString(dataColumn);
                    File audioFile = new File(musicPath);
                    if (audioFile.exists() && audioFile.isFile()) {
                        paths.add(musicPath);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }
}
