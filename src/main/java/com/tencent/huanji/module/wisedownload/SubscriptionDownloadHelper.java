package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.utils.ActionStatUtils;

class SubscriptionDownloadHelper {
    /** A subscribed app has been downloaded in the background. */
    static void handle() {
        // Sends one stat event with true as its result flag on every call.
        ActionStatUtils.report("wise_subscription_download_succ", true);
    }
}
