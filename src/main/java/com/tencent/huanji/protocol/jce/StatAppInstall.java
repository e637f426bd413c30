/*
 * Carries an app install report, covering package identity, install state bytes, ids, caller and
 * channel data, signature bytes, session and source info, sizes, timing and reserved slots, for
 * JCE encoding on tags 0 to 44. writeTo writes in tag order and readFrom reads the same tags back,
 * so both methods must change together and match the receiver. Primitive fields, the boolean
 * included, are always written; strings are written unless null, and packageSignature and
 * sourceInfo only once assigned.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class StatAppInstall extends JceStruct {
    public String packageName = "";
    public int versionCode;
    /**
     * Written through the boolean overload and read with a boolean default, so the receiver must
     * treat tag 2 as a boolean too.
     */
    public boolean isSllUpdated;
    /**
     * installStatus, installType, result, pkgStatus, releaseType and innerApk are single bytes, so
     * their codes must fit in -128 to 127.
     */
    public byte installStatus;
    public byte installType;
    public byte result;
    public byte pkgStatus;
    public int installSource;
    public String apkMd5 = "";
    public long apkId;
    public long libId;
    public String callerPackageName = "";
    public long sid;
    public int saTag;
    public String channelId = "";
    public int gradeVer;
    public String packageUrl = "";
    public String preInfo = "";
    /**
     * Raw signature bytes on tag 18; null leaves the tag out, and the separate signature string
     * travels on tag 38.
     */
    public byte[] packageSignature;
    public String navTimestamp = "";
    public String sessionTag = "";
    public int returnTab;
    public long saSeq;
    public long sessionId;
    public String savePath = "";
    public String packageUuid = "";
    public SourceInfo sourceInfo;
    public int uiType;
    public String uin = "";
    /**
     * apkFileSize is an int while fileSize is a long, so a size above 2,147,483,647 bytes fits
     * only in fileSize.
     */
    public int apkFileSize;
    public String channelBuild = "";
    public long reportTime;
    public byte releaseType;
    public int hostVersionCode;
    public int newestBuildNo;
    public long fileSize;
    public String detailValue = "";
    public byte innerApk;
    public String signature = "";
    public int appType;
    /**
     * The reserved fields hold tags 40 to 44; any new field must use an unused tag above 44 in
     * both methods.
     */
    public String reservedInfo = "";
    public int reservedCode;
    public String reservedData = "";
    public int reservedFlag;
    public long reservedValue;

    @Override
    public void writeTo(JceOutputStream os) {
        if (packageName != null) {
            os.write(packageName, 0);
        }
        os.write(versionCode, 1);
        os.write(isSllUpdated, 2);
        os.write(installStatus, 3);
        os.write(installType, 4);
        os.write(result, 5);
        os.write(pkgStatus, 6);
        os.write(installSource, 7);
        if (apkMd5 != null) {
            os.write(apkMd5, 8);
        }
        os.write(apkId, 9);
        os.write(libId, 10);
        if (callerPackageName != null) {
            os.write(callerPackageName, 11);
        }
        os.write(sid, 12);
        os.write(saTag, 13);
        if (channelId != null) {
            os.write(channelId, 14);
        }
        os.write(gradeVer, 15);
        if (packageUrl != null) {
            os.write(packageUrl, 16);
        }
        if (preInfo != null) {
            os.write(preInfo, 17);
        }
        if (packageSignature != null) {
            os.write(packageSignature, 18);
        }
        if (navTimestamp != null) {
            os.write(navTimestamp, 19);
        }
        if (sessionTag != null) {
            os.write(sessionTag, 20);
        }
        os.write(returnTab, 21);
        // saSeq and sessionId are longs that are always written, so an unset value goes out as 0.
        os.write(saSeq, 22);
        os.write(sessionId, 23);
        if (savePath != null) {
            os.write(savePath, 24);
        }
        if (packageUuid != null) {
            os.write(packageUuid, 25);
        }
        // sourceInfo nests its own tags 0 and 1 inside tag 26 and is skipped while null.
        if (sourceInfo != null) {
            os.write(sourceInfo, 26);
        }
        os.write(uiType, 27);
        if (uin != null) {
            os.write(uin, 28);
        }
        os.write(apkFileSize, 29);
        if (channelBuild != null) {
            os.write(channelBuild, 30);
        }
        os.write(reportTime, 31);
        os.write(releaseType, 32);
        os.write(hostVersionCode, 33);
        os.write(newestBuildNo, 34);
        os.write(fileSize, 35);
        if (detailValue != null) {
            os.write(detailValue, 36);
        }
        os.write(innerApk, 37);
        if (signature != null) {
            os.write(signature, 38);
        }
        os.write(appType, 39);
        if (reservedInfo != null) {
            os.write(reservedInfo, 40);
        }
        os.write(reservedCode, 41);
        if (reservedData != null) {
            os.write(reservedData, 42);
        }
        os.write(reservedFlag, 43);
        os.write(reservedValue, 44);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Reads pass required as false with the current value as default, so an absent tag keeps
        // the prior field value; on a fresh object that is empty text, zero or false.
        packageName = is.read(packageName, 0, false);
        versionCode = is.read(versionCode, 1, false);
        isSllUpdated = is.read(isSllUpdated, 2, false);
        installStatus = is.read(installStatus, 3, false);
        installType = is.read(installType, 4, false);
        result = is.read(result, 5, false);
        pkgStatus = is.read(pkgStatus, 6, false);
        installSource = is.read(installSource, 7, false);
        apkMd5 = is.read(apkMd5, 8, false);
        apkId = is.read(apkId, 9, false);
        libId = is.read(libId, 10, false);
        callerPackageName = is.read(callerPackageName, 11, false);
        sid = is.read(sid, 12, false);
        saTag = is.read(saTag, 13, false);
        channelId = is.read(channelId, 14, false);
        gradeVer = is.read(gradeVer, 15, false);
        packageUrl = is.read(packageUrl, 16, false);
        preInfo = is.read(preInfo, 17, false);
        packageSignature = is.read(packageSignature, 18, false);
        navTimestamp = is.read(navTimestamp, 19, false);
        sessionTag = is.read(sessionTag, 20, false);
        returnTab = is.read(returnTab, 21, false);
        saSeq = is.read(saSeq, 22, false);
        sessionId = is.read(sessionId, 23, false);
        savePath = is.read(savePath, 24, false);
        packageUuid = is.read(packageUuid, 25, false);
        // A new SourceInfo is the template for decoding tag 26; the field takes the stream's
        // result instead of reusing the old instance.
        sourceInfo = (SourceInfo) is.read(new SourceInfo(), 26, false);
        uiType = is.read(uiType, 27, false);
        uin = is.read(uin, 28, false);
        apkFileSize = is.read(apkFileSize, 29, false);
        channelBuild = is.read(channelBuild, 30, false);
        reportTime = is.read(reportTime, 31, false);
        releaseType = is.read(releaseType, 32, false);
        hostVersionCode = is.read(hostVersionCode, 33, false);
        newestBuildNo = is.read(newestBuildNo, 34, false);
        fileSize = is.read(fileSize, 35, false);
        detailValue = is.read(detailValue, 36, false);
        innerApk = is.read(innerApk, 37, false);
        signature = is.read(signature, 38, false);
        appType = is.read(appType, 39, false);
        reservedInfo = is.read(reservedInfo, 40, false);
        reservedCode = is.read(reservedCode, 41, false);
        reservedData = is.read(reservedData, 42, false);
        reservedFlag = is.read(reservedFlag, 43, false);
        reservedValue = is.read(reservedValue, 44, false);
    }
}
