package com.tencent.huanji.st.page;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.st.model.STCommonInfo;
import com.tencent.huanji.st.report.LogConst.LogTypeEnum;

import java.util.Arrays;

/**
 * Report info for one preview package, adding app identity and exposure state to the common
 * fields.
 */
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
    public int resourceType = PermissionRequest.DEFAULT_TYPE;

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
     * Only these five fields are set here; status keeps "00" and the package fields stay empty
     * until a fill method runs.
     */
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
        // A null model leaves the app fields unchanged.
        if (simpleAppModel != null) {
            this.appId = simpleAppModel.appId;
            this.packageName = simpleAppModel.packageName;
            this.recommendId = simpleAppModel.recommendId;
            // Only an immediateFlag of exactly 1 counts as immediate; any other value gives false.
            this.isImmediately = (simpleAppModel.immediateFlag == 1);
        }
    }

    /**
     * 从ApkDownloadInfo结构值中取预览包的相应值
     */
    public void fillFromTask(ApkDownloadInfo apkDownloadInfo) {
        // Unlike fillFromAppModel, this does not touch recommendId or isImmediately, so earlier
        // values remain.
        if (apkDownloadInfo != null) {
            this.appId = apkDownloadInfo.appId;
            this.packageName = apkDownloadInfo.packageName;
        }
    }

    @Override
    public String toString() {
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
            // The clone is shallow: recommendId and every other reference field are shared with
            // the original.
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Although the method declares the checked exception, a failure is swallowed here and
            // the caller receives null.
            object = null;
        }
        return object;
    }

}
