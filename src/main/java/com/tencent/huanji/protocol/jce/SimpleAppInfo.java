/*
 * Describes an app entry (ids, names, sizes, icon data, version numbers, download URLs, checksum
 * and spare text slots) for JCE encoding. writeTo puts every field under its own tag from 0 to 30,
 * and readFrom reads the same tags in the same order, so changing a tag on one side alone breaks
 * decoding of stored or peer data. Primitive fields are always written; String, struct and list
 * fields are written only when non-null, and the strings start as empty text so they are normally
 * present.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleAppInfo extends JceStruct {
    public long appId;
    public String appName = "";
    public String author = "";
    public long size;
    public String iconUrl = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode;
    public String shortDesc = "";
    public String tagString = "";
    /**
     * The icon structs start null, so unlike the strings they stay out of the encoding until
     * assigned.
     */
    public SnapshotsPic bigIcon;
    public SnapshotsPic smallIcon;
    public float grade;
    public int extraFlag;
    public int minSdk;
    public long apkId;
    public ArrayList<ApkDownUrl> downUrls;
    public int sdkVersion;
    public int supportSdk;
    public int grayVersionCode;
    public long hotValue;
    public String fileMd5 = "";
    public String ext1 = "";
    public String ext2 = "";
    public String ext3 = "";
    public String ext4 = "";
    public String ext5 = "";
    public String ext6 = "";
    public String ext7 = "";
    public String ext8 = "";
    public long fileSize;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appId, 0);
        if (appName != null) {
            os.write(appName, 1);
        }
        if (author != null) {
            os.write(author, 2);
        }
        os.write(size, 3);
        if (iconUrl != null) {
            os.write(iconUrl, 4);
        }
        if (packageName != null) {
            os.write(packageName, 5);
        }
        if (versionName != null) {
            os.write(versionName, 6);
        }
        os.write(versionCode, 7);
        if (shortDesc != null) {
            os.write(shortDesc, 8);
        }
        if (tagString != null) {
            os.write(tagString, 9);
        }
        // bigIcon and smallIcon are nested JceStructs; each encodes its own tags inside this
        // struct's tag 10 or 11, so their numbering does not clash with this one.
        if (bigIcon != null) {
            os.write(bigIcon, 10);
        }
        if (smallIcon != null) {
            os.write(smallIcon, 11);
        }
        // grade goes out as a float, so the receiver must read tag 12 into a float as well.
        os.write(grade, 12);
        os.write(extraFlag, 13);
        os.write(minSdk, 14);
        os.write(apkId, 15);
        if (downUrls != null) {
            os.write(downUrls, 16);
        }
        os.write(sdkVersion, 17);
        os.write(supportSdk, 18);
        os.write(grayVersionCode, 19);
        os.write(hotValue, 20);
        if (fileMd5 != null) {
            os.write(fileMd5, 21);
        }
        if (ext1 != null) {
            os.write(ext1, 22);
        }
        if (ext2 != null) {
            os.write(ext2, 23);
        }
        if (ext3 != null) {
            os.write(ext3, 24);
        }
        if (ext4 != null) {
            os.write(ext4, 25);
        }
        if (ext5 != null) {
            os.write(ext5, 26);
        }
        if (ext6 != null) {
            os.write(ext6, 27);
        }
        if (ext7 != null) {
            os.write(ext7, 28);
        }
        if (ext8 != null) {
            os.write(ext8, 29);
        }
        os.write(fileSize, 30);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Every read passes false for the required flag with the current value as default, so a
        // tag missing from the input leaves the field as it was before the call; on a fresh object
        // that is empty text or zero.
        appId = is.read(appId, 0, false);
        appName = is.read(appName, 1, false);
        author = is.read(author, 2, false);
        size = is.read(size, 3, false);
        iconUrl = is.read(iconUrl, 4, false);
        packageName = is.read(packageName, 5, false);
        versionName = is.read(versionName, 6, false);
        versionCode = is.read(versionCode, 7, false);
        shortDesc = is.read(shortDesc, 8, false);
        tagString = is.read(tagString, 9, false);
        // A new SnapshotsPic is passed only as the template for decoding tag 10; the field takes
        // whatever the stream returns rather than being filled in place.
        bigIcon = (SnapshotsPic) is.read(new SnapshotsPic(), 10, false);
        smallIcon = (SnapshotsPic) is.read(new SnapshotsPic(), 11, false);
        grade = is.read(grade, 12, false);
        extraFlag = is.read(extraFlag, 13, false);
        minSdk = is.read(minSdk, 14, false);
        apkId = is.read(apkId, 15, false);
        // The singleton list holds one ApkDownUrl only to tell the reader the element type; the
        // result is cast to ArrayList to match the declared field type.
        downUrls = (ArrayList<ApkDownUrl>) is.read(Collections.singletonList(new ApkDownUrl()), 16, false);
        sdkVersion = is.read(sdkVersion, 17, false);
        supportSdk = is.read(supportSdk, 18, false);
        grayVersionCode = is.read(grayVersionCode, 19, false);
        hotValue = is.read(hotValue, 20, false);
        fileMd5 = is.read(fileMd5, 21, false);
        // ext1 to ext8 take the consecutive tags 22 to 29, and fileSize holds 30, so a new field
        // must use an unused tag such as 31 in both methods.
        ext1 = is.read(ext1, 22, false);
        ext2 = is.read(ext2, 23, false);
        ext3 = is.read(ext3, 24, false);
        ext4 = is.read(ext4, 25, false);
        ext5 = is.read(ext5, 26, false);
        ext6 = is.read(ext6, 27, false);
        ext7 = is.read(ext7, 28, false);
        ext8 = is.read(ext8, 29, false);
        fileSize = is.read(fileSize, 30, false);
    }
}
