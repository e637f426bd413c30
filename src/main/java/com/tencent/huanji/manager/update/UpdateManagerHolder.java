/*
 * Stateless singleton. checkUpdate starts a timer-type update request through AppUpdateManager and
 * returns at once; any result is handled by AppUpdateManager, not here.
 */
package com.tencent.huanji.manager.update;

import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.module.update.AppUpdateConst;

/**
 * Entry to the app-update check for code outside the update module.
 */
public class UpdateManagerHolder {
    private static final UpdateManagerHolder INSTANCE = new UpdateManagerHolder();

    public static UpdateManagerHolder getInstance() {
        return INSTANCE;
    }

    /** Asks the backend again which installed apps have updates. */
    public void checkUpdate() {
        AppUpdateManager.getInstance().requestUpdate(AppUpdateConst.RequestLaunchType.TYPE_TIMER, null, null);
    }
}
