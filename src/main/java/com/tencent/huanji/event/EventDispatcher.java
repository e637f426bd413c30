/*
 * Connects Android's Handler to EventController. Messages queued on this handler are delivered on
 * the main thread, and the add and remove methods forward to the shared controller.
 */
package com.tencent.huanji.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.huanji.event.listener.UIEventListener;

/**
 * Main-thread handler of the event bus: a message sent here reaches the listeners registered for
 * its id; posted runnables run as on any handler.
 */
public class EventDispatcher extends Handler {
    private final EventController controller;

    public EventDispatcher(EventController controller) {
        // Bound to the main looper, so every listener callback runs on the UI thread whatever
        // thread sent the message.
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    public void addUIEventListener(int what, UIEventListener listener) {
        controller.addUIEventListener(what, listener);
    }

    public void removeUIEventListener(int what, UIEventListener listener) {
        controller.removeUIEventListener(what, listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // No filtering here. A message whose what has no listeners is dropped silently.
        controller.dispatch(msg);
    }
}
