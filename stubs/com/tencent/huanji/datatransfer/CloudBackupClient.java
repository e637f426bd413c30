// Stand-in for the cloud backup service client: the "cloud" is a file in the app's files dir; it backs up and restores the call log (module 1024).
package com.tencent.huanji.datatransfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.huanji.calllog.CallLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class CloudBackupClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_NO_BACKUP = -2;
    public static final int RESULT_UNSUPPORTED = -3;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private Runnable onConnected;
    private BackupListener listener;
    private ArrayList<Integer> moduleTypes = new ArrayList<Integer>();

    public CloudBackupClient(Context context) {
        this.context = context.getApplicationContext();
        // Connects like a bound service: on a later turn of the main loop.
        handler.post(() -> {
            ready = true;
            if (onConnected != null) {
                onConnected.run();
            }
        });
    }

    public boolean isServiceReady() {
        return ready;
    }

    public void setOnServiceConnectedListener(Runnable onConnected) {
        this.onConnected = onConnected;
    }

    public void setBackupListener(BackupListener listener) {
        this.listener = listener;
    }

    public void setModuleTypes(ArrayList<Integer> moduleTypes) {
        this.moduleTypes = moduleTypes;
    }

    /** Backs the modules up, replacing what the backup held for them. */
    public void start() {
        run(true);
    }

    /** Puts the modules' backed-up items back on the phone. */
    public void restore() {
        run(false);
    }

    private void run(boolean backup) {
        BackupListener listener = this.listener;
        ArrayList<Integer> types = new ArrayList<Integer>(moduleTypes);
        File file = new File(context.getFilesDir(), "cloud_backup.json");
        new Thread(() -> {
            int result = RESULT_OK;
            try {
                JSONObject store = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
                for (int type : types) {
                    int count = backup ? backup(store, type) : restore(store, type);
                    result = count < 0 ? count : result;
                    handler.post(() -> listener.onModuleFinished(type, count));
                }
                if (backup) {
                    Files.write(file.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException | JSONException e) {
                result = RESULT_FAILED;
            }
            int end = result;
            handler.post(() -> listener.onFinished(end));
        }, "CloudBackup").start();
    }

    private int backup(JSONObject store, int type) throws JSONException {
        if (type != 1024) {
            return RESULT_UNSUPPORTED;
        }
        JSONArray calls = new CallLogManager(context).readCalls();
        store.put(String.valueOf(type), calls);
        return calls.length();
    }

    private int restore(JSONObject store, int type) {
        if (type != 1024) {
            return RESULT_UNSUPPORTED;
        }
        JSONArray calls = store.optJSONArray(String.valueOf(type));
        return calls == null ? RESULT_NO_BACKUP : new CallLogManager(context).saveCalls(calls);
    }
}
