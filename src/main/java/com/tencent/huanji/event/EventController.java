/*
 * Keeps a listener list per message id and delivers a message to each listener of its id in
 * registration order. Changes to the registry are synchronized on this object, while delivery
 * iterates a copy-on-write list outside the lock. A listener may therefore add or remove listeners
 * while handling a message.
 */
package com.tencent.huanji.event;

import android.os.Message;
import android.util.SparseArray;

import com.tencent.huanji.event.listener.UIEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's listener registry, keyed by message id. EventDispatcher delivers through it, so a
 * listener added here or on the dispatcher gets every message sent on either.
 */
public class EventController {
    private final SparseArray<List<UIEventListener>> listeners = new SparseArray<>();

    public synchronized void addUIEventListener(int what, UIEventListener listener) {
        List<UIEventListener> list = listeners.get(what);
        if (list == null) {
            // Copy-on-write so dispatch can iterate without the lock. A listener removed during
            // delivery still gets the current message, because the loop walks the older snapshot.
            list = new CopyOnWriteArrayList<>();
            listeners.put(what, list);
        }
        // Null and duplicate registrations are ignored, so a listener gets each message of an id
        // at most once. An empty list is still created for the id.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeUIEventListener(int what, UIEventListener listener) {
        List<UIEventListener> list = listeners.get(what);
        if (list != null) {
            list.remove(listener);
        }
    }

    void dispatch(Message msg) {
        List<UIEventListener> list;
        // Only the lookup holds the lock. Handlers run unlocked, so a slow listener does not block
        // registration on other threads.
        synchronized (this) {
            list = listeners.get(msg.what);
        }
        if (list != null) {
            for (UIEventListener listener : list) {
                listener.handleUIEvent(msg);
            }
        }
    }
}
