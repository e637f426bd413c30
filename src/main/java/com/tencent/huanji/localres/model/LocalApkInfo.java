/*
 * Plain data holder for one app, with public fields. Its only logic derives two type codes, one
 * from flags and one from mInstall.
 */
package com.tencent.huanji.localres.model;

import android.content.pm.ApplicationInfo;

/**
 * One app: an installed package or an APK file on disk.
 */
public class LocalApkInfo {
    public String mPackageName;
    public String mAppName;
    public String mVersionName;
    public int mVersionCode;
    public int mGrayVersionCode;
    public long mAppid;
    public String mLocalFilePath;
    public String mLocalFilePath_BackUp;
    /**
     * Starts as an empty string rather than null, so readers need no null check.
     */
    public String mIconLocalPath = "";
    public int mAppIconRes;
    public long occupySize;
    public int flags;
    public long mInstallDate;
    public long mLastLaunchTime;
    public int launchCount;
    public String signature;
    public String manifestMd5;
    public String mSortKey;
    public boolean mInstall;
    public boolean mIsSelect;
    public int mBeanInstalled;
    public boolean isCommercialApp;

    public boolean isSystemApp() {
        // An updated system app has both flags set and does not count as a system app. For
        // example, flags with FLAG_SYSTEM alone gives true, so getAppType returns 1.
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }

    /** 1 for a system app, 0 for a user app. */
    public int getAppType() {
        return isSystemApp() ? 1 : 0;
    }

    /** 1 for an installed package, 2 for an APK file that is not installed. */
    public int getApkType() {
        return mInstall ? 1 : 2;
    }
}
