package com.tencent.huanji.module.callback;

/** Result of an installed-app sync (recommended cards): onRequestSucceed / onRequestFailed. */
public interface InstalledAppSyncListener extends JceCallback {
}
