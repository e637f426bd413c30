/*
 * JCE struct of twenty-one fields at tags 0 to 20: identity strings, version numbers, several
 * download locations, sizes, checksums and an opaque byte array. writeTo sends every number and
 * every non-null string, list or array. readFrom treats each tag as optional and uses the current
 * field value as its default. So on a new object, absent strings read back as empty and an absent
 * extData stays null.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class AppUpdateInfo extends JceStruct {
    public String packageName = "";
    public String appName = "";
    public String signature = "";
    public int versionCode;
    public String versionName = "";
    public long appId;
    public long apkId;
    /**
     * grayVersionCode is an int at tag 7, separate from versionCode at tag 3; both are always
     * written.
     */
    public int grayVersionCode;
    public String description = "";
    public ArrayList<ApkDownUrl> apkDownUrls;
    /**
     * Several URL forms sit side by side, the apkDownUrls list at tag 9 and single strings at tags
     * 10 to 12, and each is skipped on its own when null.
     */
    public String apkUrl = "";
    public String patchUrl = "";
    public String sllApkUrl = "";
    public long sllFileSize;
    public String sllFileMd5 = "";
    public String fileMd5 = "";
    public long fileSize;
    public String hostLaunchId = "";
    public String hostVersionType = "";
    public byte sourceType;
    /**
     * extData has no initializer, so it starts null and is left out of the stream until it is set.
     */
    public byte[] extData;

    @Override
    public void writeTo(JceOutputStream os) {
        if (packageName != null) {
            os.write(packageName, 0);
        }
        if (appName != null) {
            os.write(appName, 1);
        }
        if (signature != null) {
            os.write(signature, 2);
        }
        os.write(versionCode, 3);
        if (versionName != null) {
            os.write(versionName, 4);
        }
        os.write(appId, 5);
        os.write(apkId, 6);
        os.write(grayVersionCode, 7);
        if (description != null) {
            os.write(description, 8);
        }
        if (apkDownUrls != null) {
            os.write(apkDownUrls, 9);
        }
        if (apkUrl != null) {
            os.write(apkUrl, 10);
        }
        if (patchUrl != null) {
            os.write(patchUrl, 11);
        }
        if (sllApkUrl != null) {
            os.write(sllApkUrl, 12);
        }
        os.write(sllFileSize, 13);
        if (sllFileMd5 != null) {
            os.write(sllFileMd5, 14);
        }
        if (fileMd5 != null) {
            os.write(fileMd5, 15);
        }
        os.write(fileSize, 16);
        if (hostLaunchId != null) {
            os.write(hostLaunchId, 17);
        }
        if (hostVersionType != null) {
            os.write(hostVersionType, 18);
        }
        os.write(sourceType, 19);
        if (extData != null) {
            os.write(extData, 20);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        packageName = is.read(packageName, 0, false);
        appName = is.read(appName, 1, false);
        signature = is.read(signature, 2, false);
        versionCode = is.read(versionCode, 3, false);
        versionName = is.read(versionName, 4, false);
        appId = is.read(appId, 5, false);
        apkId = is.read(apkId, 6, false);
        grayVersionCode = is.read(grayVersionCode, 7, false);
        description = is.read(description, 8, false);
        // The singleton ApkDownUrl is a type prototype for the list elements; the result is cast
        // to ArrayList.
        apkDownUrls = (ArrayList<ApkDownUrl>) is.read(Collections.singletonList(new ApkDownUrl()), 9, false);
        apkUrl = is.read(apkUrl, 10, false);
        patchUrl = is.read(patchUrl, 11, false);
        sllApkUrl = is.read(sllApkUrl, 12, false);
        sllFileSize = is.read(sllFileSize, 13, false);
        sllFileMd5 = is.read(sllFileMd5, 14, false);
        fileMd5 = is.read(fileMd5, 15, false);
        fileSize = is.read(fileSize, 16, false);
        hostLaunchId = is.read(hostLaunchId, 17, false);
        hostVersionType = is.read(hostVersionType, 18, false);
        // sourceType is a byte, so a wire value above 127 appears negative in Java, because byte
        // is signed.
        sourceType = is.read(sourceType, 19, false);
        extData = is.read(extData, 20, false);
    }
}
