/*
 * Exports the call log in a single compose step. init deletes any earlier file and reads all the
 * calls. composeOneEntity then writes them as JSON text and sets done, so isAfterLast ends the
 * loop after one pass.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;

import com.tencent.huanji.calllog.CallLogManager;
import com.tencent.huanji.utils.FileUtils;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Call-log export (type 1024): the calls as one JSON array in calllog/calllog.obj.
 */
public class CallLogBackupComposer extends Composer {
    private JSONArray calls;
    private boolean done;

    public CallLogBackupComposer(Context context) {
        super(context);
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
        // Deleted first so that an empty or failed export leaves no file from an earlier run.
        FileUtils.deleteFile(getSavePath());
        calls = new CallLogManager(context).readCalls();
        done = false;
        return true;
    }

    @Override
    public boolean isAfterLast() {
        return done;
    }

    @Override
    protected boolean composeOneEntity() {
        done = true;
        // With no calls nothing is written and false is returned; otherwise the step's result is
        // writeFile's.
        return calls.length() > 0 && FileUtils.writeFile(calls.toString().getBytes(StandardCharsets.UTF_8), getSavePath());
    }

    @Override
    public String getSavePath() {
        return savePath + File.separator + "calllog" + File.separator + "calllog.obj";
    }
}
