/*
 * Loads the received JSON array in init and writes it to the phone in one composeOneEntity call,
 * which also sets done. init fails, and nothing is composed, when the path is null, the file
 * cannot be read or its text is not a JSON array.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;

import com.tencent.huanji.calllog.CallLogManager;
import com.tencent.huanji.utils.FileUtils;

import org.json.JSONArray;

/**
 * Call-log restore (type 1024) from the received calllog.obj; calls the phone has are skipped.
 */
public class CallLogRestoreComposer extends Composer {
    private String backupFilePath;
    private JSONArray calls;
    private boolean done;

    public CallLogRestoreComposer(Context context) {
        super(context);
    }

    public void setBackupFilePath(String filePath) {
        backupFilePath = filePath;
    }

    @Override
    public int getDataType() {
        return 1024;
    }

    @Override
    public int getCount() {
        return calls != null ? calls.length() : 0;
    }

    @Override
    public boolean init() {
        try {
            String text = backupFilePath == null ? null : FileUtils.readFile(backupFilePath);
            calls = text == null ? null : new JSONArray(text);
        } catch (Exception e) {
            calls = null;
        }
        done = false;
        // false here makes SmsSender skip notifyStart and the compose loop for this type.
        return calls != null;
    }

    @Override
    public boolean isAfterLast() {
        return done;
    }

    @Override
    protected boolean composeOneEntity() {
        done = true;
        // Any non-negative return from saveCalls counts as success, 0 included.
        return new CallLogManager(context).saveCalls(calls) >= 0;
    }
}
