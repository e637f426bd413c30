/*
 * Collects one app download report, covering ids, scene and slot context, caller details,
 * recommendation data, Wi-Fi and session info, per-chunk results, speed samples, timing, size and
 * error data, for JCE encoding. writeTo emits fields on tags 0 to 44 in ascending order and
 * readFrom reads the same tags, so the two methods must stay in step with each other and with the
 * receiving side. Primitives are always written; strings start as empty text and are written
 * unless set to null, while byte arrays, nested structs and lists start null and are sent only
 * once assigned.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class StatAppDownlaodWithChunk extends JceStruct {
    public long appId;
    public long apkId;
    public byte actionType;
    public int scene;
    public String via = "";
    public String slotId = "";
    public String extraData = "";
    public long pushId;
    public long searchId;
    public int modelType;
    public String callerUin = "";
    public String callerPackageName = "";
    public String callerVersionCode = "";
    public String statKey = "";
    public int pageId;
    public String sourceSlot = "";
    public int actionFlag;
    /**
     * recommendId and errorDetail are raw byte arrays; null leaves the tag out, while an empty
     * array is still written with length 0.
     */
    public byte[] recommendId;
    public int rankSource;
    public String recommendKey = "";
    public int contentType;
    public int downloadFrom;
    public String extraInfo = "";
    public int sourceScene;
    public long sessionId;
    public StatWifi wifi;
    public SourceInfo sessionInfo;
    public String clientIp = "";
    /**
     * Per-chunk download entries on tag 28; null omits the tag, an empty list writes a zero-length
     * list.
     */
    public ArrayList<AppChunkDownlaod> chunkDownloads;
    public int uiType;
    public int downloadType;
    public String downloadTicket = "";
    public String versionInfo = "";
    public long createTime;
    public byte rootFlag;
    public int installSource;
    public int selfUpdateType;
    public long costTime;
    /**
     * result is one byte, so any result code must fit in -128 to 127.
     */
    public byte result;
    public ArrayList<Speed> speeds;
    public long startTime;
    public long downloadedSize;
    public int errorCode;
    public byte[] errorDetail;
    public String extraMsg = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // These tag numbers are what the receiver decodes by; a new field needs an unused tag,
        // such as 45, added to both writeTo and readFrom.
        os.write(appId, 0);
        os.write(apkId, 1);
        os.write(actionType, 2);
        os.write(scene, 3);
        if (via != null) {
            os.write(via, 4);
        }
        if (slotId != null) {
            os.write(slotId, 5);
        }
        if (extraData != null) {
            os.write(extraData, 6);
        }
        os.write(pushId, 7);
        os.write(searchId, 8);
        os.write(modelType, 9);
        if (callerUin != null) {
            os.write(callerUin, 10);
        }
        if (callerPackageName != null) {
            os.write(callerPackageName, 11);
        }
        if (callerVersionCode != null) {
            os.write(callerVersionCode, 12);
        }
        if (statKey != null) {
            os.write(statKey, 13);
        }
        os.write(pageId, 14);
        if (sourceSlot != null) {
            os.write(sourceSlot, 15);
        }
        os.write(actionFlag, 16);
        if (recommendId != null) {
            os.write(recommendId, 17);
        }
        os.write(rankSource, 18);
        if (recommendKey != null) {
            os.write(recommendKey, 19);
        }
        os.write(contentType, 20);
        os.write(downloadFrom, 21);
        if (extraInfo != null) {
            os.write(extraInfo, 22);
        }
        os.write(sourceScene, 23);
        os.write(sessionId, 24);
        // The nested StatWifi and SourceInfo encode their own tags inside tags 25 and 26, so their
        // numbering is independent of this struct's.
        if (wifi != null) {
            os.write(wifi, 25);
        }
        if (sessionInfo != null) {
            os.write(sessionInfo, 26);
        }
        if (clientIp != null) {
            os.write(clientIp, 27);
        }
        if (chunkDownloads != null) {
            os.write(chunkDownloads, 28);
        }
        os.write(uiType, 29);
        os.write(downloadType, 30);
        if (downloadTicket != null) {
            os.write(downloadTicket, 31);
        }
        if (versionInfo != null) {
            os.write(versionInfo, 32);
        }
        os.write(createTime, 33);
        os.write(rootFlag, 34);
        os.write(installSource, 35);
        os.write(selfUpdateType, 36);
        os.write(costTime, 37);
        os.write(result, 38);
        if (speeds != null) {
            os.write(speeds, 39);
        }
        os.write(startTime, 40);
        os.write(downloadedSize, 41);
        os.write(errorCode, 42);
        if (errorDetail != null) {
            os.write(errorDetail, 43);
        }
        if (extraMsg != null) {
            os.write(extraMsg, 44);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Each read passes the current field value as default with required set to false, so a
        // report missing a tag keeps whatever the object held before.
        appId = is.read(appId, 0, false);
        apkId = is.read(apkId, 1, false);
        actionType = is.read(actionType, 2, false);
        scene = is.read(scene, 3, false);
        via = is.read(via, 4, false);
        slotId = is.read(slotId, 5, false);
        extraData = is.read(extraData, 6, false);
        pushId = is.read(pushId, 7, false);
        searchId = is.read(searchId, 8, false);
        modelType = is.read(modelType, 9, false);
        callerUin = is.read(callerUin, 10, false);
        callerPackageName = is.read(callerPackageName, 11, false);
        callerVersionCode = is.read(callerVersionCode, 12, false);
        statKey = is.read(statKey, 13, false);
        pageId = is.read(pageId, 14, false);
        sourceSlot = is.read(sourceSlot, 15, false);
        actionFlag = is.read(actionFlag, 16, false);
        // For byte arrays the current array, which may be null, serves as both default and type
        // hint.
        recommendId = is.read(recommendId, 17, false);
        rankSource = is.read(rankSource, 18, false);
        recommendKey = is.read(recommendKey, 19, false);
        contentType = is.read(contentType, 20, false);
        downloadFrom = is.read(downloadFrom, 21, false);
        extraInfo = is.read(extraInfo, 22, false);
        sourceScene = is.read(sourceScene, 23, false);
        sessionId = is.read(sessionId, 24, false);
        // Fresh StatWifi and SourceInfo instances serve as decoding templates; the fields take the
        // stream's result rather than being filled in place.
        wifi = (StatWifi) is.read(new StatWifi(), 25, false);
        sessionInfo = (SourceInfo) is.read(new SourceInfo(), 26, false);
        clientIp = is.read(clientIp, 27, false);
        // The singleton list carries one empty element only to name the element type for decoding;
        // the returned list is cast to ArrayList.
        chunkDownloads = (ArrayList<AppChunkDownlaod>) is.read(Collections.singletonList(new AppChunkDownlaod()), 28, false);
        uiType = is.read(uiType, 29, false);
        downloadType = is.read(downloadType, 30, false);
        downloadTicket = is.read(downloadTicket, 31, false);
        versionInfo = is.read(versionInfo, 32, false);
        createTime = is.read(createTime, 33, false);
        rootFlag = is.read(rootFlag, 34, false);
        installSource = is.read(installSource, 35, false);
        selfUpdateType = is.read(selfUpdateType, 36, false);
        costTime = is.read(costTime, 37, false);
        result = is.read(result, 38, false);
        // Speed entries on tag 39 decode the same way, with a single Speed as the type template.
        speeds = (ArrayList<Speed>) is.read(Collections.singletonList(new Speed()), 39, false);
        startTime = is.read(startTime, 40, false);
        downloadedSize = is.read(downloadedSize, 41, false);
        errorCode = is.read(errorCode, 42, false);
        errorDetail = is.read(errorDetail, 43, false);
        extraMsg = is.read(extraMsg, 44, false);
    }
}
