/*
 * Runs one update check on whatever thread executes it. It first stamps the shared
 * AppUpdateManager.lastUpdateTime, and also saves that time to AppConfig when a timer launched the
 * check. It then asks the manager to check, passing the launch type's ordinal.
 */
package com.tencent.huanji.module;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.module.update.AppUpdateConst;
import com.tencent.huanji.protocol.jce.LbsData;

import java.util.Map;

/**
 * Runs one update check off the main thread; its request id is the one whose answer counts.
 */
class UpdateRequestTask implements Runnable {
    final AppUpdateManager manager;
    final AppUpdateConst.RequestLaunchType type;
    final LbsData lbsData;

    UpdateRequestTask(AppUpdateManager manager, AppUpdateConst.RequestLaunchType type, LbsData lbsData, Map<String, String> extra) {
        this.manager = manager;
        this.type = type;
        this.lbsData = lbsData;
    }

    @Override
    public void run() {
        AppUpdateManager.lastUpdateTime = System.currentTimeMillis();
        if (type == AppUpdateConst.RequestLaunchType.TYPE_TIMER) {
            AppConfig.getInstance().set("app_update_timerjob_start_time", AppUpdateManager.lastUpdateTime);
        }
        int requestId = manager.checkUpdate(lbsData, type.ordinal());
        // A result of zero or less leaves the manager's previous requestId in place, so only a
        // started request replaces it.
        if (requestId > 0) {
            manager.requestId = requestId;
        }
    }
}
