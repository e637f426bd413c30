package com.tencent.huanji.module.callback;

/** Result of sending the installed-app list (classified recommendations): onRequestSucceed / onRequestFailed. */
public interface InstallManagerCallback extends JceCallback {
}
