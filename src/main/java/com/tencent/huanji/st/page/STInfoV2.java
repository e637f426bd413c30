/*
 * Describes one reported user action or exposure on an app shown in a page, adding app identity,
 * exposure tracking, finer slot parts and a session override to the common fields. The constructor
 * sets page, slot, source and action. fillFromAppModel or fillFromTask then copy the app's id and
 * package, and setSourceInfo replaces the source with where a download began. getSlotId assembles
 * the reported slot from slotId, extraSlot and subPosition.
 */
package com.tencent.huanji.st.page;

import android.text.TextUtils;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.st.model.STCommonInfo;
import com.tencent.huanji.st.report.LogConst.LogTypeEnum;
import com.tencent.huanji.utils.StringUtils;

import java.util.Arrays;

public class STInfoV2 extends STCommonInfo {

    /**
     * 预览包的id
     */
    public long appId;

    /**
     * 预览包的包名
     */
    public String packageName;

    /**
     * 预览包所属的类型
     */
    public int resourceType = 0;

    /**
     * 当前上报信息是否已被曝光
     */
    public boolean hasExposure = false;

    /**
     * 当前包最近被曝光的时间
     */
    public long latestExposureTime = 0;

    /**
     * 当前包是否立刻安装
     */
    public boolean isImmediately = false;

    /**
     * 上报的日志类型
     */
    public byte logType = LogTypeEnum.LOG_TYPE_ENUM_USER_ACTION.getValue();

    /**
     * Finer slot parts appended to slotId by getSlotId()
     */
    public String extraSlot;
    public String subPosition;

    public String extendInfo;
    public String groupId;
    public String callerInfo;

    /**
     * A positive value replaces STConfig.sessionId in the report
     */
    public long sessionId;

    public STInfoV2(int scene, String slotId, int sourceScene, String sourceSlotId, int actionId) {
        this.scene = scene;
        this.slotId = slotId;
        this.sourceScene = sourceScene;
        this.sourceSceneSlotId = sourceSlotId;
        this.actionId = actionId;
    }

    /**
     * 从SimpleAppModel结构值中取预览包的相应值
     */
    public void fillFromAppModel(SimpleAppModel simpleAppModel) {
        if (simpleAppModel != null) {
            this.appId = simpleAppModel.appId;
            this.packageName = simpleAppModel.packageName;
            // Shares the model's array rather than copying it.
            this.recommendId = simpleAppModel.recommendId;
            // Only an immediateFlag of exactly 1 counts; any other value, including 2, gives
            // false.
            this.isImmediately = (simpleAppModel.immediateFlag == 1);
        }
    }

    /**
     * 从ApkDownloadInfo结构值中取预览包的相应值
     */
    public void fillFromTask(ApkDownloadInfo apkDownloadInfo) {
        // Unlike fillFromAppModel, recommendId and isImmediately are left untouched.
        if (apkDownloadInfo != null) {
            this.appId = apkDownloadInfo.appId;
            this.packageName = apkDownloadInfo.packageName;
        }
    }

    /**
     * slotId with extraSlot and subPosition appended: "03" and "01" give "03_01"; a slotId of "-1"
     * is replaced by the part.
     */
    public String getSlotId() {
        // extraSlot is appended before subPosition: slotId "03", extraSlot "05" and subPosition
        // "01" give "03_05_01"; with both parts empty the raw slotId, even "-1", is returned.
        return appendSlot(appendSlot(slotId, extraSlot), subPosition);
    }

    private static String appendSlot(String slot, String part) {
        if (TextUtils.isEmpty(part)) {
            return slot;
        }
        // An empty or null slot is also replaced by part, so slotId null with extraSlot "05" gives
        // "05".
        return TextUtils.isEmpty(slot) || "-1".equals(slot) ? part : slot + "_" + part;
    }

    /**
     * Takes the source of a download as this record's source; the page and slot the download was
     * started from and its model type go to extendInfo as "scene_slot_modelType".
     */
    public void setSourceInfo(String sourceScene, String sourceSlot, int statScene, String statSlot, int sourceModelType) {
        this.sourceScene = StringUtils.parseInt(sourceScene);
        this.sourceSceneSlotId = sourceSlot;
        // Plain concatenation: statScene 2001, statSlot "03" and type 1 give "2001_03_1", and a
        // null statSlot is written as the text null.
        this.extendInfo = statScene + "_" + statSlot + "_" + sourceModelType;
    }

    @Override
    public String toString() {
        // Prints the raw slotId rather than getSlotId(), and leaves out extraSlot, subPosition,
        // extendInfo, groupId, callerInfo, sessionId and logType.
        return "STInfoV2 [appId=" + appId + ", packageName=" + packageName + ", resourceType="
                + resourceType + ", hasExposure=" + hasExposure + ", latestExposureTime="
                + latestExposureTime + ", isImmediately=" + isImmediately + ", scene=" + scene
                + ", sourceScene=" + sourceScene + ", slotId=" + slotId + ", sourceSceneSlotId="
                + sourceSceneSlotId + ", status=" + status + ", actionId=" + actionId
                + ", extraData=" + extraData + ", recommendId=" + Arrays.toString(recommendId)
                + ", contentId=" + contentId + ", pushId=" + pushId + ", pushInfo=" + pushInfo
                + ", callerVia=" + callerVia + ", callerUin=" + callerUin + ", callerPackageName="
                + callerPackageName + ", callerVersionCode=" + callerVersionCode + ", traceId="
                + traceId + ", searchId=" + searchId + ", searchPreId=" + searchPreId
                + ", expatiation=" + exposureInfo + ", rankGroupId=" + rankGroupId + ", actionFlag="
                + actionFlag + "]";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object object;
        try {
            // Object.clone makes a shallow copy, so recommendId and other references are shared
            // with the original; since STCommonInfo implements Cloneable this does not throw, and
            // the catch would return null.
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

}
