/*
 * Keeps one JSON string per output APK path in the private apk_patch_progress SharedPreferences.
 * saveProgress writes the old and patch paths, the entry count, the file position, the status and
 * a fresh timestamp. loadProgress reads the record back only while the task's inputs still match,
 * and clearProgress drops it. deleteFinishedOrExpiredTasks sweeps every record using the timestamp
 * and a companion ".merging" file. Every write uses commit, so it is stored when the method
 * returns.
 */
package com.tencent.yybsdk.apkpatch.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.yybsdk.apkpatch.PatchTask;
import com.tencent.yybsdk.apkpatch.ProgressInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Saved merge progress, one record per output APK path, so a paused or interrupted merge can go
 * on from the last saved entry.
 */
public class PatchStorage {
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final long EXPIRY_MS = 7L * 24 * 60 * 60 * 1000;
    private final SharedPreferences prefs;

    public PatchStorage(Context context) {
        prefs = context.getSharedPreferences("apk_patch_progress", Context.MODE_PRIVATE);
    }

    /** Drops records of finished merges, of merges whose partial file is gone, and of old ones. */
    public boolean deleteFinishedOrExpiredTasks() {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject record = new JSONObject(String.valueOf(entry.getValue()));
                int status = record.getInt("status");
                // A record goes when its status is 6 or 7, when its last save is over seven days
                // old, or when no file named key + ".merging" exists. For example, key /x/new.apk
                // is kept only while /x/new.apk.merging is present.
                if (status == 6 || status == 7 || now - record.getLong("time") > EXPIRY_MS
                        || !new File(entry.getKey() + ".merging").exists()) {
                    editor.remove(entry.getKey());
                }
            } catch (JSONException e) {
                // A value that is not JSON, or that lacks status or time, is dropped too.
                editor.remove(entry.getKey());
            }
        }
        return editor.commit();
    }

    /** The saved progress of this task, or null when there is none for the same old APK and patch. */
    public ProgressInfo loadProgress(PatchTask task) {
        String value = prefs.getString(task.newApkPath, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject record = new JSONObject(value);
            ProgressInfo info = new ProgressInfo(record.getString("old"), record.getString("patch"), task.newApkPath);
            // A record for the same output but another old APK or patch file is ignored and left
            // in storage.
            if (!info.oldApkPath.equals(task.oldApkPath) || !info.patchPath.equals(task.patchInputStream.getFilePath())) {
                return null;
            }
            info.successEntryCount = record.getInt("entries");
            info.successFilePosition = record.getLong("position");
            info.status = record.getInt("status");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean saveProgress(ProgressInfo info) {
        try {
            JSONObject record = new JSONObject();
            record.put("old", info.oldApkPath);
            record.put("patch", info.patchPath);
            record.put("entries", info.successEntryCount);
            record.put("position", info.successFilePosition);
            record.put("status", info.status);
            // The time is refreshed on every save, so expiry counts from the last save, not the
            // first.
            record.put("time", System.currentTimeMillis());
            return prefs.edit().putString(info.newApkPath, record.toString()).commit();
        } catch (JSONException e) {
            return false;
        }
    }

    public void clearProgress(PatchTask task) {
        prefs.edit().remove(task.newApkPath).commit();
    }
}
