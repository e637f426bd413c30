/*
 * A daemon thread that starts itself on construction and runs one StReporter.flush.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.st.StReporter;

/**
 * Started when a TimeoutException was kept from crashing the app: saves the user actions held in
 * memory, since the app may be in a bad state after the timeout.
 */
final class UserActionFlushThread extends Thread {

    UserActionFlushThread(TimeoutCrashHandler handler) {
        super("TimeoutWatchdog");
        // As a daemon, it does not keep the process alive on exit.
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        StReporter.flush();
    }
}
