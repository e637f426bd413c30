/*
 * FutureTask that also keeps the PatchCallable it runs, so whoever holds the future can reach that
 * callable.
 */
package com.tencent.yybsdk.apkpatch;

import java.util.concurrent.FutureTask;

class PatchFutureTask extends FutureTask<Object> {
    final PatchCallable callable;

    @SuppressWarnings("unchecked")
    PatchFutureTask(PatchCallable callable) {
        super(callable);
        this.callable = callable;
    }
}
