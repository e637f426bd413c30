/*
 * setTransferCallback must come before start, because the worker calls it without a null check.
 * setTypes and setPaths are read by the worker, which start runs. Each sent file stays in pending,
 * under the record id the engine returned, until onFileReceived removes it. The session ends once
 * composing is done and pending is empty. pending and the composed and ended flags are guarded by
 * this object's lock; released is volatile so the worker sees it without the lock.
 */
package com.tencent.huanji.datatransfer;

import android.content.Context;
import android.content.Intent;

import com.tencent.huanji.datatransfer.modules.AppBackupComposer;
import com.tencent.huanji.datatransfer.modules.AudioBackupComposer;
import com.tencent.huanji.datatransfer.modules.CallLogBackupComposer;
import com.tencent.huanji.datatransfer.modules.Composer;
import com.tencent.huanji.datatransfer.modules.ContactBackupComposer;
import com.tencent.huanji.datatransfer.modules.ImageBackupComposer;
import com.tencent.huanji.datatransfer.modules.SmsBackupComposer;
import com.tencent.huanji.datatransfer.modules.VideoComposer;
import com.tencent.huanji.switchphone.ItemTypeParser;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Old phone: while TransferService is bound, runs the composer of each selected type and sends what it
 * produces through the engine; ends the session once every file is answered. Files not yet
 * answered are offered again after a reconnection.
 */
public class DataTransferManager {
    /**
     * Null until the service binds; release clears it, and isReady reports whether it is set.
     */
    TransferService service;
    DataTransferListener callback;
    private final Context context;
    /**
     * A single connection object, because unbindService needs the same instance that bindService
     * got.
     */
    private final TransferServiceConnection connection = new TransferServiceConnection(this);
    /**
     * start walks the types in this order.
     */
    private final ArrayList<Integer> types = new ArrayList<>();
    /**
     * Selected paths per type, handed to the composer, or sent as they are for a type without one.
     */
    private final HashMap<Integer, ArrayList<String>> paths = new HashMap<>();
    /**
     * Record id from engine.sendFile to {absolute path, name, built path}. Insertion order is
     * kept, so a resend follows the original order.
     */
    private final LinkedHashMap<String, String[]> pending = new LinkedHashMap<>();
    private TransferCallback transferCallback;
    private WifiTransferEngine engine;
    private String peerId;
    private boolean bound;
    /**
     * Set when the worker has gone through every type; the session may end only after this.
     */
    private boolean composed;
    /**
     * Stops finishIfDone from calling endSession twice.
     */
    private boolean ended;
    /**
     * Written by release on the caller's thread and read by the worker loop without the lock.
     */
    private volatile boolean released;

    public DataTransferManager(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        return service != null;
    }

    public void bind(DataTransferListener listener) {
        callback = listener;
        // bound records whether bindService succeeded, so release unbinds only then.
        bound = context.bindService(new Intent(context, TransferService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The paired phone the transfer is with. */
    public void connect(String deviceId) {
        peerId = deviceId;
    }

    /**
     * Clears the selection and transfer state but keeps the engine, peer and binding; clearing
     * released lets a later start run again.
     */
    public synchronized void reset() {
        types.clear();
        paths.clear();
        pending.clear();
        composed = false;
        ended = false;
        released = false;
    }

    public void setTransferCallback(TransferCallback callback) {
        transferCallback = callback;
    }

    public void setTypes(ArrayList<Integer> list) {
        types.clear();
        // Copied, so later changes to the caller's list do not reach this one.
        types.addAll(list);
    }

    public void setPaths(int type, ArrayList<String> list) {
        // Keeps the caller's list itself; a later call for the same type replaces it.
        paths.put(type, list);
    }

    /** deviceId null: the engine's paired phone. Composed files are kept under dir. */
    public void start(WifiTransferEngine engine, String deviceId, String dir) {
        this.engine = engine;
        // A null deviceId keeps the id given to connect or to an earlier start.
        if (deviceId != null) {
            peerId = deviceId;
        }
        // Composing and sending run on a worker thread, so start returns at once.
        TemporaryThreadManager.get().start(() -> {
            // Iterates a copy, so a setTypes call during the run does not disturb the loop.
            for (int type : new ArrayList<>(types)) {
                // A release stops the run between types, and this worker then never marks
                // composing done.
                if (released) {
                    return;
                }
                transferCallback.onTypeStarted(type);
                ArrayList<File> files = compose(type, dir);
                // A type that produced nothing is reported finished with false at once; this class
                // sends no onTypeFinished for types that have files.
                if (files.isEmpty()) {
                    transferCallback.onTypeFinished(type, false);
                }
                for (File file : files) {
                    send(type, file);
                }
            }
            // Takes the lock because onFileReceived may answer the last file at the same moment;
            // whichever runs second ends the session.
            synchronized (this) {
                composed = true;
                finishIfDone();
            }
        });
    }

    /** The receiver answered the file. */
    public synchronized void onFileReceived(String recordId) {
        // An unknown id leaves the map as it is; finishIfDone still runs.
        pending.remove(recordId);
        finishIfDone();
    }

    /** The link is back: what was not answered is offered again. */
    public synchronized void onPeerReconnected() {
        // Nothing is resent without an engine or a working link to the peer.
        if (engine == null || !engine.checkConnectionIsOk(peerId)) {
            return;
        }
        // Copied and cleared first, because each resend returns a new record id that replaces the
        // old key.
        ArrayList<String[]> again = new ArrayList<>(pending.values());
        pending.clear();
        for (String[] file : again) {
            pending.put(engine.sendFile(file[0], file[1], file[2], null), file);
        }
        // ended is set only when pending was empty, so in that case nothing was resent and only
        // endSession is repeated on the new link.
        if (ended) {
            engine.endSession();
        }
    }

    public void release() {
        // Set before taking the lock, so the worker sees it even while this waits for send to
        // return.
        released = true;
        synchronized (this) {
            pending.clear();
            // With engine null, send and finishIfDone do nothing, so a running worker sends no
            // more.
            engine = null;
        }
        if (bound) {
            bound = false;
            context.unbindService(connection);
            service = null;
        }
    }

    /** Types without a composer here are sent as the selected files themselves. */
    private ArrayList<File> compose(int type, String dir) {
        ArrayList<String> selected = paths.get(type);
        ArrayList<File> files = new ArrayList<>();
        Composer composer = createComposer(type);
        if (composer == null) {
            if (selected != null) {
                for (String path : selected) {
                    files.add(new File(path));
                }
            }
            return files;
        }
        // The composer writes into dir and reads the selected paths, which may be null.
        composer.setSavePath(dir);
        composer.setFilePaths(selected);
        // When init fails, nothing is composed, but any files the composer lists are still
        // collected below.
        if (composer.init()) {
            composer.notifyStart();
            // One composeNext per step until the composer is past its last item, is cancelled, or
            // release is called.
            while (!composer.isAfterLast() && !composer.isCancelled() && !released) {
                composer.composeNext();
            }
            composer.notifyEnd();
        }
        // Files the composer lists are taken first; otherwise its save path is used, and only if
        // it is an existing regular file.
        if (composer.getFiles() != null) {
            files.addAll(composer.getFiles());
        } else if (composer.getSavePath() != null && new File(composer.getSavePath()).isFile()) {
            files.add(new File(composer.getSavePath()));
        }
        return files;
    }

    /**
     * The numbers are the type values that setTypes and setPaths use; any other value has no
     * composer.
     */
    private Composer createComposer(int type) {
        switch (type) {
            case 1:
                return new ContactBackupComposer(context);
            case 2:
                return new SmsBackupComposer(context);
            case 1024:
                return new CallLogBackupComposer(context);
            case 16:
                return new AppBackupComposer(context);
            case 32:
                return new ImageBackupComposer(context);
            case 128:
                return new AudioBackupComposer(context);
            case 2048:
                return new VideoComposer(context);
            default:
                return null;
        }
    }

    /**
     * Synchronized with onFileReceived, so an answer arriving during sendFile waits until its
     * record id is in pending.
     */
    private synchronized void send(int type, File file) {
        if (engine == null) {
            return;
        }
        String name = file.getName();
        // A file at dir/foo/base.apk is sent as foo.apk.
        if ("base.apk".equals(name)) {
            name = file.getParentFile().getName() + ".apk"; // every split-APK folder holds a base.apk
        }
        // Kept for a resend: absolute path, the name sent, and the path ItemTypeParser builds from
        // type and name.
        String[] details = {file.getAbsolutePath(), name, ItemTypeParser.buildPath(type, name)};
        pending.put(engine.sendFile(details[0], details[1], details[2], null), details);
    }

    private void finishIfDone() {
        // Ends at most once per reset: every type composed, no file unanswered, and an engine
        // still set. Callers hold the lock.
        if (composed && !ended && pending.isEmpty() && engine != null) {
            ended = true;
            engine.endSession();
            // Runs on whichever thread completed the last step: the worker, or the caller of
            // onFileReceived.
            transferCallback.onFinished();
        }
    }
}
