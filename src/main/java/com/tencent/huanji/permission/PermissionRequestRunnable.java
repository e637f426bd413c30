/*
 * Defers a request's completion: run simply calls completeRequest on the request it was built
 * with.
 */
package com.tencent.huanji.permission;

class PermissionRequestRunnable implements Runnable {
    final PermissionManager manager;
    final PermissionRequest request;

    PermissionRequestRunnable(PermissionManager manager, PermissionRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        request.completeRequest();
    }
}
