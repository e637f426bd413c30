/*
 * Applies received setting files, one per composeOneEntity() call, choosing the action from
 * substrings of the path. Paths containing "ogg" or "mp3" are registered in the MediaStore and set
 * as the default ringtone, paths containing "jpeg" become the wallpaper, and paths containing "db"
 * are accepted with no change. setReceivePaths() must supply the list before init(), which only
 * checks that the first path exists.
 */
package com.tencent.huanji.datatransfer.modules;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.huanji.utils.DebugLog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class SettingRestoreComposer extends Composer {
    
    /**
     * Held by reference from setReceivePaths, so the clear in notifyEnd also empties the caller's
     * list.
     */
    private ArrayList<String> receivedPaths = null;
    private int restoredIndex = 0;

    public SettingRestoreComposer(Context context) {
        super(context);
        DebugLog.log("DataTransfer/SettingRestoreComposer", "SettingRestoreComposer init");
    }
    
    @Override
    public int getDataType() {
        return 4096;
    }
    
    @Override
    public int getCount() {
        int ret = 0;
        if(receivedPaths != null) {
            ret = receivedPaths.size();
        }
        DebugLog.log("DataTransfer/SettingRestoreComposer", "getCount():" +  ret);
        return ret;
    }

    @Override
    public boolean init() {
        boolean ret = false;
        if(receivedPaths != null && receivedPaths.size() > 0) {
            // Only the first entry is checked; later missing files fail one by one in
            // composeOneEntity.
            File dir = new File(receivedPaths.get(0));
            ret = dir.exists();
        }
        DebugLog.log("DataTransfer/SettingRestoreComposer", "init():" +  ret + ", count:" + getCount());
        return ret;
    }  

    @Override
    public boolean isAfterLast() {
        boolean ret = true;
        if(receivedPaths != null && restoredIndex < receivedPaths.size()) {
            ret = false;
        }
        DebugLog.log("DataTransfer/SettingRestoreComposer", "isAfterLast():" +  ret);
        return ret;
    }
    
    /**
     * 传入接收到的设置的文件路径列表
     * @param paths 文件路径列表
     */
    public void setReceivePaths(ArrayList<String> paths) {
        // paths.size() is read before the assignment, so null throws here, and getCount() still
        // reflects the previous list.
        DebugLog.log("DataTransfer/SettingRestoreComposer", "setReceiveFilePath(): " + paths.size() + ", count:" + getCount());
        receivedPaths = paths;
    }
    
    @Override
    public void notifyStart() {
        super.notifyStart();
        DebugLog.log("DataTransfer/SettingRestoreComposer", "onStart()");
    }
  
    @Override
    public void notifyEnd() {
        // super runs first so the listener's onEnd sees the count before the list is cleared.
        super.notifyEnd();
        if(receivedPaths != null) {
            receivedPaths.clear();
        }
        DebugLog.log("DataTransfer/SettingRestoreComposer", "onEnd()");
    }
    
    @Override
    public boolean composeOneEntity() {
        DebugLog.log("DataTransfer/SettingRestoreComposer", "implementComposeOneEntity");
        boolean result = false;
        // Past the end this returns false, unlike the image and audio composers, which return
        // true.
        if(receivedPaths == null || restoredIndex >= receivedPaths.size()) {
            return result;
        }
        try {
            // The index advances before the file is checked, so a missing file or an exception
            // still moves on to the next entry.
            String settingPath = receivedPaths.get(restoredIndex++);
            File settingFile = new File(settingPath);
            if(settingFile != null && settingFile.exists()) {
                DebugLog.log("DataTransfer/SettingRestoreComposer", "Setting restore begin");
                // Matching is by substring anywhere in the path, in this order: a jpeg file inside
                // a folder named "mp3" takes the ringtone branch.
                if(settingPath.contains("ogg") || settingPath.contains("mp3")) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.TITLE, settingFile.getName());
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, settingFile.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, settingPath.contains("ogg") ? "audio/ogg" : "audio/mpeg");
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    // Android 10+ takes no file path: the row gets a copy of the file under Ringtones/
                    boolean scoped = Build.VERSION.SDK_INT >= 29;
                    if (scoped) {
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                    } else {
                        values.put(MediaStore.MediaColumns.DATA, settingFile.getAbsolutePath());
                    }
                    // Below API 29 the content URI is derived from the file path and the row
                    // points at the file where it is; from 29 on, the row lives in the external
                    // audio table.
                    Uri uri = scoped ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.getContentUriForPath(settingFile.getAbsolutePath());
                    Uri data = context.getContentResolver().insert(uri, values);
                    if (scoped) {
                        // Copies the file's bytes into the row just inserted, since on API 29 and
                        // up that row has no file of its own yet.
                        try (OutputStream out = context.getContentResolver().openOutputStream(data)) {
                            Files.copy(settingFile.toPath(), out);
                        }
                    }
                    // Only the phone ringtone type is changed; notification and alarm defaults
                    // stay as they were.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, data);
                } else if(settingPath.contains("jpeg")) {
                    WallpaperManager wm = WallpaperManager.getInstance(context);
                    Bitmap bmp = BitmapFactory.decodeFile(settingPath);
                    // An IOException from setBitmap is caught below and leaves result false.
                    wm.setBitmap(bmp);
                } else if(settingPath.contains("db")){
                    //现在还不支持data文件的恢复
                }
                // Any existing file counts as restored, including "db" paths and paths that match
                // no branch.
                result = true;
            } else {
                result = false;
                DebugLog.log("DataTransfer/SettingRestoreComposer", "Setting restore failed");
            }
        } catch (Exception e) {
            // Exceptions are only printed; result stays false for this entry, and the index has
            // already moved on.
            e.printStackTrace();
        }
        return result;
    }
}
