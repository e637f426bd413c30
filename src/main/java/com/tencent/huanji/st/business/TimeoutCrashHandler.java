/*
 * Wraps the previous default uncaught-exception handler and splits crashes by their string form. A
 * throwable whose text mentions java.util.concurrent.TimeoutException, or whose text is empty, is
 * logged, sets the shared timeoutReported flag and starts UserActionFlushThread. Any other
 * throwable is passed on, with an extra log line if a timeout was handled before.
 */
package com.tencent.huanji.st.business;

import android.text.TextUtils;

import com.tencent.huanji.st.STLogger;

final class TimeoutCrashHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler defaultHandler;

    TimeoutCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        if (th != null) {
            String message = th.toString();
            // The empty-text check sends an empty toString result down the timeout branch as well.
            if (!TextUtils.isEmpty(message) && !message.contains("java.util.concurrent.TimeoutException")) {
                if (CrashReportManager.timeoutReported) {
                    STLogger.log("TimeoutExceptionST", "OtherCrashAfterTE");
                }
                this.defaultHandler.uncaughtException(thread, th);
            } else {
                // Timeout crashes are recorded and not passed to the default handler
                STLogger.log("TimeoutExceptionST", "TimeoutException");
                CrashReportManager.timeoutReported = true;
                new UserActionFlushThread(this);
            }
        } else {
            // A null throwable is passed straight to the previous handler without logging.
            this.defaultHandler.uncaughtException(thread, th);
        }
    }
}
