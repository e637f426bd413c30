/*
 * A base for media loaders. Subclasses supply loadItems, and getLocalMediaList runs it on a worker
 * thread, then posts the result to the main handler. Each registered listener then gets the full
 * list with reset true, followed at once by the over callback.
 */
package com.tencent.huanji.localres;

import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads a list of local media on a worker thread and hands it to the listeners on the main thread.
 */
public abstract class LocalMediaLoader<T> {

    public interface ILocalMediaLoaderListener<T> {
        void onLocalMediaLoaderFinish(LocalMediaLoader<T> loader, ArrayList<T> items, boolean reset);

        void onLocalMediaLoaderOver();
    }

    private final List<ILocalMediaLoaderListener<T>> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(ILocalMediaLoaderListener<T> listener) {
        // Duplicate registrations are ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void getLocalMediaList() {
        TemporaryThreadManager.get().start(() -> {
            ArrayList<T> items = loadItems();
            // The listeners are read when the posted task runs, so one registered after the load
            // started still gets the result.
            HandlerUtils.getMainHandler().post(() -> {
                for (ILocalMediaLoaderListener<T> listener : listeners) {
                    // All listeners receive the same list instance.
                    listener.onLocalMediaLoaderFinish(this, items, true);
                    listener.onLocalMediaLoaderOver();
                }
            });
        });
    }

    /** The whole list, read on the calling thread. */
    public abstract ArrayList<T> loadItems();
}
