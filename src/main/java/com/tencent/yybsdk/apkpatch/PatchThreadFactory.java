/*
 * Thread factory naming threads name-1, name-2 and so on from an atomic counter, so concurrent
 * calls never share a number. Its threads are daemons, so they never keep the JVM running.
 */
package com.tencent.yybsdk.apkpatch;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PatchThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    PatchThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
