/*
 * Queues messages from any thread in a shared list and drains that list on the main looper.
 * Subclasses decide when draining may happen by overriding canHandle. Messages a subclass holds
 * back stay queued in order until handlePendingMessages is called again.
 */
package com.tencent.huanji.component.invalidater;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Delivers InvalidateMessages to their callbacks on the main thread, in order. While canHandle()
 * is false (for ScrollInvalidater: while the list scrolls) they wait; handlePendingMessages() sends
 * them on.
 */
public class CommonViewInvalidater {
    /**
     * A first-in, first-out queue shared by the sending threads and the main thread. Every access
     * holds its lock.
     */
    private final ArrayList<InvalidateMessage> mPending = new ArrayList<InvalidateMessage>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFlush = new Runnable() {
        @Override
        public void run() {
            handlePendingMessages();
        }
    };

    public void sendMessage(InvalidateMessage msg) {
        synchronized (mPending) {
            mPending.add(msg);
        }
        // One post per message. A post that finds the queue already drained returns at once.
        mHandler.post(mFlush);
    }

    protected boolean canHandle() {
        return true;
    }

    /**
     * Callbacks run on whichever thread calls this method. The posted mFlush always calls it on
     * the main thread.
     */
    public void handlePendingMessages() {
        while (canHandle()) {
            InvalidateMessage msg;
            // The lock is released before the callback runs, so a callback can call sendMessage
            // without deadlocking. New messages join the end of the queue.
            synchronized (mPending) {
                if (mPending.isEmpty()) {
                    return;
                }
                msg = mPending.remove(0);
            }
            // A message with no callback is removed and dropped.
            if (msg.callback != null) {
                msg.callback.handleMessage(msg);
            }
        }
    }
}
