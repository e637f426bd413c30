/*
 * Describes one user action report, covering scene and slot context, action id and status, app and
 * package, recommendation, push, search and caller data, source and session info and report time,
 * as a JCE struct on tags 0 to 23. writeTo and readFrom use the same tag for each field, so both
 * must change together with the receiver. Ints and longs are always written; strings are written
 * unless null, and recommendId and sourceInfo only once assigned.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class StatUserAction extends JceStruct {
    public int scene;
    public int sourceScene;
    public String slotId = "";
    public String sourceSlotId = "";
    public int actionId;
    public String status = "";
    public long appId;
    public String packageName = "";
    public int dataVersion;
    /**
     * Raw bytes on tag 9; null omits the tag, while an empty array is still sent with length 0.
     */
    public byte[] recommendId;
    public String pushInfo = "";
    public String extendInfo = "";
    public String searchInfo = "";
    public int resourceType;
    public long contentId;
    public String extraData = "";
    public int groupId;
    public String callerVia = "";
    public String callerInfo = "";
    public SourceInfo sourceInfo;
    public long sessionId;
    public String sessionTag = "";
    public String channelBuild = "";
    /**
     * reportTime is always written, so an unset value goes out as 0; a new field needs a tag above
     * 23 added to both methods.
     */
    public long reportTime;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(scene, 0);
        os.write(sourceScene, 1);
        if (slotId != null) {
            os.write(slotId, 2);
        }
        if (sourceSlotId != null) {
            os.write(sourceSlotId, 3);
        }
        os.write(actionId, 4);
        if (status != null) {
            os.write(status, 5);
        }
        os.write(appId, 6);
        if (packageName != null) {
            os.write(packageName, 7);
        }
        os.write(dataVersion, 8);
        if (recommendId != null) {
            os.write(recommendId, 9);
        }
        if (pushInfo != null) {
            os.write(pushInfo, 10);
        }
        if (extendInfo != null) {
            os.write(extendInfo, 11);
        }
        if (searchInfo != null) {
            os.write(searchInfo, 12);
        }
        os.write(resourceType, 13);
        os.write(contentId, 14);
        if (extraData != null) {
            os.write(extraData, 15);
        }
        os.write(groupId, 16);
        if (callerVia != null) {
            os.write(callerVia, 17);
        }
        if (callerInfo != null) {
            os.write(callerInfo, 18);
        }
        // sourceInfo encodes its own tags 0 and 1 nested inside tag 19.
        if (sourceInfo != null) {
            os.write(sourceInfo, 19);
        }
        os.write(sessionId, 20);
        if (sessionTag != null) {
            os.write(sessionTag, 21);
        }
        if (channelBuild != null) {
            os.write(channelBuild, 22);
        }
        os.write(reportTime, 23);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Reads are optional and default to the current values, so absent tags leave fields
        // untouched.
        scene = is.read(scene, 0, false);
        sourceScene = is.read(sourceScene, 1, false);
        slotId = is.read(slotId, 2, false);
        sourceSlotId = is.read(sourceSlotId, 3, false);
        actionId = is.read(actionId, 4, false);
        status = is.read(status, 5, false);
        appId = is.read(appId, 6, false);
        packageName = is.read(packageName, 7, false);
        dataVersion = is.read(dataVersion, 8, false);
        recommendId = is.read(recommendId, 9, false);
        pushInfo = is.read(pushInfo, 10, false);
        extendInfo = is.read(extendInfo, 11, false);
        searchInfo = is.read(searchInfo, 12, false);
        resourceType = is.read(resourceType, 13, false);
        contentId = is.read(contentId, 14, false);
        extraData = is.read(extraData, 15, false);
        groupId = is.read(groupId, 16, false);
        callerVia = is.read(callerVia, 17, false);
        callerInfo = is.read(callerInfo, 18, false);
        // A fresh SourceInfo is only the template for tag 19; the field is replaced by the
        // stream's result.
        sourceInfo = (SourceInfo) is.read(new SourceInfo(), 19, false);
        sessionId = is.read(sessionId, 20, false);
        sessionTag = is.read(sessionTag, 21, false);
        channelBuild = is.read(channelBuild, 22, false);
        reportTime = is.read(reportTime, 23, false);
    }
}
