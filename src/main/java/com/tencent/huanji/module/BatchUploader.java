/*
 * Singleton that saves the upload time in AppConfig, sends the full request, and stores its id in
 * AppUpdateManager.requestId.
 */
package com.tencent.huanji.module;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.protocol.jce.AppInfoForUpdate;
import com.tencent.huanji.protocol.jce.LbsData;

import java.util.ArrayList;

/**
 * Uploads the whole list of installed apps in one full (type 4) update request.
 */
class BatchUploader {
    private static final BatchUploader INSTANCE = new BatchUploader();

    static BatchUploader getInstance() {
        return INSTANCE;
    }

    void upload(LbsData lbsData, int launchType, ArrayList<AppInfoForUpdate> apps) {
        // The time is saved when the request is sent, not when it succeeds.
        AppConfig.getInstance().set("app_upload_all_succ_time", System.currentTimeMillis());
        AppUpdateManager manager = AppUpdateManager.getInstance();
        // This overwrites any request id stored there earlier.
        manager.requestId = manager.sendSimpleUpdateRequest(apps, lbsData, (byte) 4, launchType);
    }
}
