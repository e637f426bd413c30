/*
 * JCE struct of twelve app fields at tags 0 through 11, numbered in declaration order, with
 * writeTo and readFrom kept in step. Strings start empty and are skipped when null, while numbers
 * are always written. On read every tag is optional, and an absent one leaves the current value.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class AppInfoForUpdate extends JceStruct {
    public long appId;
    public String packageName = "";
    public int versionCode;
    public String versionName = "";
    public String signature = "";
    public String manifestMd5 = "";
    public int appType;
    public String appName = "";
    public int launchCount;
    public long lastLaunchTime;
    public byte recentInstall;
    public int apkType;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appId, 0);
        if (packageName != null) {
            os.write(packageName, 1);
        }
        os.write(versionCode, 2);
        if (versionName != null) {
            os.write(versionName, 3);
        }
        if (signature != null) {
            os.write(signature, 4);
        }
        if (manifestMd5 != null) {
            os.write(manifestMd5, 5);
        }
        os.write(appType, 6);
        if (appName != null) {
            os.write(appName, 7);
        }
        os.write(launchCount, 8);
        os.write(lastLaunchTime, 9);
        os.write(recentInstall, 10);
        // Any new field must take tag 12 or higher; reusing tags 0 to 11 would clash with peers
        // that already read them.
        os.write(apkType, 11);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Because every read passes false for required, a stream that lacks later tags still
        // decodes, and those fields keep their defaults.
        appId = is.read(appId, 0, false);
        packageName = is.read(packageName, 1, false);
        versionCode = is.read(versionCode, 2, false);
        versionName = is.read(versionName, 3, false);
        signature = is.read(signature, 4, false);
        manifestMd5 = is.read(manifestMd5, 5, false);
        appType = is.read(appType, 6, false);
        appName = is.read(appName, 7, false);
        launchCount = is.read(launchCount, 8, false);
        lastLaunchTime = is.read(lastLaunchTime, 9, false);
        recentInstall = is.read(recentInstall, 10, false);
        apkType = is.read(apkType, 11, false);
    }
}
