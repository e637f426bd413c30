/*
 * Routes dispatcher events to per-ticket AppStateListeners. The singleton subscribes itself to a
 * fixed list of event codes when it is first created. For each event, the message object is
 * reduced to a ticket, the task's state is read from DownloadProxy, and every listener of that
 * ticket is called with that state. Events for tickets that nobody registered are dropped.
 */
package com.tencent.huanji.download.manager;

import android.os.Message;

import com.tencent.downloadsdk.DownloadSdkScheduler;
import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;
import com.tencent.huanji.event.EventDispatcher;
import com.tencent.huanji.event.listener.UIEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app-state listeners per download ticket (buttons, progress bars, list rows) and tells
 * them the ticket's app state whenever a download or install event about it goes by. Listeners
 * are held weakly, so views that are gone drop out by themselves.
 */
public class DownloadManager implements UIEventListener {
    /**
     * The codes this manager subscribes to in getInstance; an event outside this list never
     * reaches handleUIEvent.
     */
    private static final int[] EVENTS = {1003, 1005, 1006, 1007, 1008, 1009, 1010, 1015, 1032, 1033, 1034};
    private static DownloadManager instance;
    private final Map<String, Set<AppStateListener>> listeners = new ConcurrentHashMap<String, Set<AppStateListener>>();

    public static synchronized DownloadManager getInstance() {
        // Creation and subscription happen together under the class lock, so the manager is added
        // to the dispatcher exactly once per code.
        if (instance == null) {
            instance = new DownloadManager();
            EventDispatcher dispatcher = AstApp.getInstance().getEventDispatcher();
            for (int what : EVENTS) {
                dispatcher.addUIEventListener(what, instance);
            }
        }
        return instance;
    }

    public void registerListener(String ticket, AppStateListener listener) {
        if (ticket == null || listener == null) {
            return;
        }
        // computeIfAbsent is atomic on the ConcurrentHashMap, so two threads registering the same
        // new ticket share one set. Adding the same listener twice keeps a single entry.
        listeners.computeIfAbsent(ticket,
                k -> Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<AppStateListener, Boolean>())))
                .add(listener);
    }

    /** Pauses the downloader's task. */
    public void stopTask(int updateType, String ticket) {
        DownloadSdkScheduler.getInstance().pauseTask(updateType, ticket);
    }

    public void cancelTask(int updateType, String ticket) {
        DownloadSdkScheduler.getInstance().cancelTask(updateType, ticket);
    }

    /** Cancels the downloader's task and deletes its file. */
    public void deleteTask(int updateType, String ticket) {
        DownloadSdkScheduler.getInstance().deleteTask(updateType, ticket);
    }

    @Override
    public void handleUIEvent(Message msg) {
        String ticket = null;
        // A ticket can arrive as a String, a task or an install bean; any other object, or null,
        // means the event is ignored.
        if (msg.obj instanceof String) {
            ticket = (String) msg.obj;
        } else if (msg.obj instanceof ApkDownloadInfo) {
            ticket = ((ApkDownloadInfo) msg.obj).ticket;
        } else if (msg.obj instanceof InstallUninstallTaskBean) {
            ticket = ((InstallUninstallTaskBean) msg.obj).downloadTicket;
        }
        Set<AppStateListener> set = ticket == null ? null : listeners.get(ticket);
        if (set == null) {
            return;
        }
        // ILLEGAL when the task is gone: listeners then work the state out from their app model.
        AppState state = DownloadModelUtils.getDownloadState(DownloadProxy.getInstance().findTask(ticket));
        ArrayList<AppStateListener> copy;
        // The weak set is copied under its own lock, as synchronized sets require for iteration.
        // The listeners are then called outside the lock, so one can register, or be collected,
        // without a ConcurrentModificationException.
        synchronized (set) {
            copy = new ArrayList<AppStateListener>(set);
        }
        for (AppStateListener listener : copy) {
            listener.onAppStateChange(ticket, state);
        }
    }
}
