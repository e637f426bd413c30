/*
 * Extends the common report fields with download and install details such as version, channel,
 * model type, package hash, signature and save path. The copy constructor takes the shared page,
 * slot, status, push, search and caller fields from an STCommonInfo. A null argument leaves every
 * field at its default.
 */
package com.tencent.huanji.st.model;

import java.util.Arrays;

public class StatInfo extends STCommonInfo {

	public long			sourceVersion;

	public int			versionCode			= 0;
	public String		channelId			= "";
	public int			actionFlag2	        = 0;
	public int	        extraFlag	        = 0;

    // model and source of the download
    public String key;
    public int modelType;
    public int sourceModelType;
    public String callerChannel;
    public int rankSource;
    public String recommendSource;
    public int contentType;
    public int downloadFrom;
    public String extraInfo;
    public int selfUpdateType;

    // install report fields
    public int installSource;
    public String apkMd5;
    public String sid;
    public int gradeVer;
    public String packageUrl;
    public byte[] packageSignature;
    public String navTimestamp;
    public String saTag;
    public int returnTab;
    public String uin;
    public String savePath;
    public String preInfo;
    public String packageUuid;

    public StatInfo() {
	}

    /**
     * Copies field by field instead of cloning, so the one inherited field not listed here,
     * actionFlag, keeps its default 0.
     */
    public StatInfo(STCommonInfo commonInfo) {
        if (commonInfo != null) {
            this.scene = commonInfo.scene;
            this.sourceScene = commonInfo.sourceScene;
            this.slotId = commonInfo.slotId;
            this.sourceSceneSlotId = commonInfo.sourceSceneSlotId;
            this.status = commonInfo.status;
            this.actionId = commonInfo.actionId;
            this.extraData = commonInfo.extraData;
            // Only the array reference is copied, so both objects share the same recommendId
            // bytes.
            this.recommendId = commonInfo.recommendId;
            this.contentId = commonInfo.contentId;
            // push相关
            this.pushId = commonInfo.pushId;
            this.pushInfo = commonInfo.pushInfo;
            // 外部调起
            this.callerVia = commonInfo.callerVia;
            this.callerUin = commonInfo.callerUin;
            this.callerPackageName = commonInfo.callerPackageName;
            this.callerVersionCode = commonInfo.callerVersionCode;
            this.traceId = commonInfo.traceId;
            this.searchId = commonInfo.searchId;
            this.searchPreId = commonInfo.searchPreId;

            this.exposureInfo = commonInfo.exposureInfo;
            this.rankGroupId = commonInfo.rankGroupId;
            // The source's actionFlag goes into actionFlag2, which toString prints under the label
            // actionFlag.
            this.actionFlag2 = commonInfo.actionFlag;
        }
    }
    @Override
    public String toString() {
        // Prints only the common fields plus sourceVersion, versionCode, channelId and
        // actionFlag2; the download and install fields are left out, and exposureInfo appears
        // under the label expatiation.
        return "StatInfo [sourceVersion=" + sourceVersion + ", versionCode=" + versionCode
                + ", channelId=" + channelId + ", actionFlag=" + actionFlag2 + ", scene=" + scene
                + ", sourceScene=" + sourceScene + ", slotId=" + slotId + ", sourceSceneSlotId="
                + sourceSceneSlotId + ", status=" + status + ", actionId=" + actionId
                + ", extraData=" + extraData + ", recommendId=" + Arrays.toString(recommendId)
                + ", contentId=" + contentId + ", pushId=" + pushId + ", pushInfo=" + pushInfo
                + ", callerVia=" + callerVia + ", callerUin=" + callerUin + ", callerPackageName="
                + callerPackageName + ", callerVersionCode=" + callerVersionCode + ", traceId="
                + traceId + ", searchId=" + searchId + ", searchPreId=" + searchPreId
                + ", expatiation=" + exposureInfo + ", rankGroupId=" + rankGroupId + "]";
    }

	

}
