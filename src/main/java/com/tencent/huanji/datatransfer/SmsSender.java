/*
 * Restores received data one type at a time on a worker thread. A caller queues a type with send,
 * which stores a copy of its file paths in files and then puts the type on the types queue. run
 * takes the types in order, builds the matching composer, drives it through restore and posts
 * onRestoreFinished to the main thread. Each type's result comes from the composer's onEnd report
 * to this listener, which is kept in result. cancel sets the flag and interrupts the worker, which
 * then stops either inside take or after the current type.
 */
package com.tencent.huanji.datatransfer;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.datatransfer.modules.CallLogRestoreComposer;
import com.tencent.huanji.datatransfer.modules.Composer;
import com.tencent.huanji.datatransfer.modules.NewContactRestoreComposer;
import com.tencent.huanji.datatransfer.modules.SettingRestoreComposer;
import com.tencent.huanji.datatransfer.modules.SmsRestoreComposer;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * New phone: restores the received system data (contacts, SMS, call log, settings) one type
 * after another on its own thread, with the restore composers. The callback runs on the main
 * thread, as the engine's do, so it comes after the state the sending caller sets.
 */
public class SmsSender implements Runnable, TransferListener {
    /**
     * Types waiting to be restored, in send order; take blocks the worker while this queue is
     * empty.
     */
    private final LinkedBlockingQueue<Integer> types = new LinkedBlockingQueue<>();
    /**
     * Paths per type, removed when that type's restore begins.
     */
    private final ConcurrentHashMap<Integer, ArrayList<String>> files = new ConcurrentHashMap<>();
    private SmsTransferCallback callback;
    private Thread thread;
    /**
     * Checked by the worker between composeNext steps, so a cancel stops the current restore after
     * the entity being composed.
     */
    private volatile boolean cancelled;
    /**
     * Written by onEnd and read by restore when it returns; restore resets it to false for each
     * type, so a composer that never reports onEnd counts as failed.
     */
    private boolean result;

    public void setCallback(SmsTransferCallback callback) {
        this.callback = callback;
    }

    public boolean isStarted() {
        return thread != null;
    }

    public void start() {
        thread = new Thread(this, "huanji-restore");
        thread.setDaemon(true);
        thread.start();
    }

    /** Restores the received files of the type. */
    public void send(int type, ArrayList<String> paths) {
        // The paths are stored before the type is queued, so the worker never takes a type whose
        // paths are not yet there; the copy keeps later changes to the caller's list out of the
        // restore.
        files.put(type, new ArrayList<>(paths));
        types.add(type);
    }

    public void cancel() {
        cancelled = true;
        // Before start there is no thread, so only the flag is set, and a later start ends its
        // loop at once.
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        try {
            while (!cancelled) {
                // When the queue is empty, the interrupt from cancel is thrown here and ends run
                // through the catch below.
                int type = types.take();
                boolean success = false;
                try {
                    success = restore(createComposer(type, files.remove(type)));
                } catch (Throwable e) {
                    e.printStackTrace(); // a restore that throws (an Error too) ends its type as failed
                }
                boolean restored = success;
                // Read once, so both posts in this pass use the callback set at this moment, even
                // if setCallback runs meanwhile.
                SmsTransferCallback callback = this.callback;
                HandlerUtils.getMainHandler().post(() -> callback.onRestoreFinished(type, restored));
                // This is checked after each type, so onAllRestored can come more than once:
                // send(1) finishes with the queue empty, then a later send(2) brings a second
                // onAllRestored after type 2.
                if (types.isEmpty()) {
                    HandlerUtils.getMainHandler().post(callback::onAllRestored);
                }
            }
        } catch (InterruptedException e) {
            // cancelled
        }
    }

    private boolean restore(Composer composer) {
        // Reset first, so a null composer or a failed init returns false without any onEnd.
        result = false;
        if (composer != null) {
            composer.setListener(this);
            if (composer.init()) {
                composer.notifyStart();
                // notifyEnd still runs after a cancel cuts this loop short.
                while (!composer.isAfterLast() && !cancelled) {
                    composer.composeNext();
                }
                composer.notifyEnd();
            }
        }
        return result;
    }

    /** null when this app has no restore for the type (the call log so far). */
    private Composer createComposer(int type, ArrayList<String> paths) {
        // Types 2 and 1024 use only the first path, and an empty list gives them a null path; type
        // 4096 takes all the paths; type 1 ignores them.
        switch (type) {
            case 1:
                // reads the received file where ContactManager keeps it (SavePathResolver)
                return new NewContactRestoreComposer(AstApp.getAppContext());
            case 2:
                SmsRestoreComposer sms = new SmsRestoreComposer(AstApp.getAppContext());
                sms.setBackupFilePath(paths.isEmpty() ? null : paths.get(0));
                return sms;
            case 1024:
                CallLogRestoreComposer calls = new CallLogRestoreComposer(AstApp.getAppContext());
                calls.setBackupFilePath(paths.isEmpty() ? null : paths.get(0));
                return calls;
            case 4096:
                SettingRestoreComposer settings = new SettingRestoreComposer(AstApp.getAppContext());
                settings.setReceivePaths(paths);
                return settings;
            default:
                // Any other type yields null, which restore turns into a failed result.
                return null;
        }
    }

    @Override
    public void onStart(Composer composer) {
        SmsTransferCallback callback = this.callback;
        int type = composer.getDataType();
        // Posted through the same main handler as onRestoreFinished, so onRestoreStarted reaches
        // the main thread ahead of that type's finish.
        HandlerUtils.getMainHandler().post(() -> callback.onRestoreStarted(type));
    }

    @Override
    public void onComposed(Composer composer, boolean success) {
    }

    @Override
    public void onEnd(Composer composer, boolean success) {
        result = success;
    }
}
