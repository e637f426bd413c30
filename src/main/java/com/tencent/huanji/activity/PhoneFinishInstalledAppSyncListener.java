/*
 * Passes the finish page to RecommendAppRequestCallback and adds no behaviour of its own.
 */
package com.tencent.huanji.activity;

/** The recommend finish page's listener of InstalledAppSyncModule. */
class PhoneFinishInstalledAppSyncListener extends RecommendAppRequestCallback {

    PhoneFinishInstalledAppSyncListener(RMDPhoneFinishActivityV2 activity) {
        super(activity);
    }
}
