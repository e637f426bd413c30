/*
 * JCE struct describing one app and its apk across seventeen tags, 0 to 16, in declaration order.
 * writeTo emits every number and every non-null string or list. readFrom treats each tag as
 * optional and uses the current field as its default, so on a new object absent strings stay empty
 * and absent numbers stay 0. The downUrls list nests ApkDownUrl structs, each encoding its own
 * tags inside tag 10.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class AppSimpleDetail extends JceStruct {
    public long appId;
    public long apkId;
    public String appName = "";
    public String author = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode;
    public String signature = "";
    public String fileMd5 = "";
    public long fileSize;
    public ArrayList<ApkDownUrl> downUrls;
    public String sllFileMd5 = "";
    public long sllFileSize;
    public int supportSdk;
    /**
     * grade is a float and travels with JCE's float encoding at tag 14; changing its type would
     * require the peer to change as well.
     */
    public float grade;
    public String hostVersionType = "";
    public String hostLaunchId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appId, 0);
        os.write(apkId, 1);
        if (appName != null) {
            os.write(appName, 2);
        }
        if (author != null) {
            os.write(author, 3);
        }
        if (packageName != null) {
            os.write(packageName, 4);
        }
        if (versionName != null) {
            os.write(versionName, 5);
        }
        os.write(versionCode, 6);
        if (signature != null) {
            os.write(signature, 7);
        }
        if (fileMd5 != null) {
            os.write(fileMd5, 8);
        }
        os.write(fileSize, 9);
        // A null downUrls is skipped, so readers must allow tag 10 to be missing.
        if (downUrls != null) {
            os.write(downUrls, 10);
        }
        if (sllFileMd5 != null) {
            os.write(sllFileMd5, 11);
        }
        os.write(sllFileSize, 12);
        os.write(supportSdk, 13);
        os.write(grade, 14);
        if (hostVersionType != null) {
            os.write(hostVersionType, 15);
        }
        if (hostLaunchId != null) {
            os.write(hostLaunchId, 16);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Reads follow tag order; keep both methods in step when adding tag 17 or above.
        appId = is.read(appId, 0, false);
        apkId = is.read(apkId, 1, false);
        appName = is.read(appName, 2, false);
        author = is.read(author, 3, false);
        packageName = is.read(packageName, 4, false);
        versionName = is.read(versionName, 5, false);
        versionCode = is.read(versionCode, 6, false);
        signature = is.read(signature, 7, false);
        fileMd5 = is.read(fileMd5, 8, false);
        fileSize = is.read(fileSize, 9, false);
        // The new ApkDownUrl is only a prototype that tells the reader to decode each element as
        // an ApkDownUrl.
        downUrls = (ArrayList<ApkDownUrl>) is.read(Collections.singletonList(new ApkDownUrl()), 10, false);
        sllFileMd5 = is.read(sllFileMd5, 11, false);
        sllFileSize = is.read(sllFileSize, 12, false);
        supportSdk = is.read(supportSdk, 13, false);
        grade = is.read(grade, 14, false);
        hostVersionType = is.read(hostVersionType, 15, false);
        hostLaunchId = is.read(hostLaunchId, 16, false);
    }
}
