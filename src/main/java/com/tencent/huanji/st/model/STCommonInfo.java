/*
 * Carries the fields shared by statistics reports: current and previous page, slot ids, an
 * app-state status paired with an action id, and push, search and caller details. Fields are
 * public and set directly; defaults are scene 2000, slot "-1" and status "00". applyAppState fills
 * actionId and status from an app's download state, and buildStatusKey joins slotId with that
 * status. setCallerInfo and setExternalInfo copy caller details in.
 */
package com.tencent.huanji.st.model;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.st.page.STExternalInfo;
import com.tencent.huanji.st.page.STStateUtil;
import com.tencent.huanji.utils.InstallChecker;

import java.io.Serializable;

public class STCommonInfo implements Serializable, Cloneable {

    /**
     * 当前上报所在的页面
     */
    public int scene = 2000;

    /**
     * 当前上报的来源页（上一页）
     */
    public int sourceScene = 2000;

    /**
     * 当前上报的坑位id
     */
    public String slotId = "-1";

    /**
     * 当前上报的来源坑位id，如果没有来源坑位则为-1
     */
    public String sourceSceneSlotId = "-1";

    /**
     * 应用状态上报的状态值，与actionId配合使用，默认为00
     */
    public String status = "00";

    /**
     * 应用状态上报的用户行为.当前上报的用户行为，与status配合使用
     */
    public int actionId;

    /**
     * 点击后跳转下一页的包名或Tag或Url
     */
    public String extraData;

    /**
     * 当前上报的推荐信息ID
     */
    public byte[] recommendId = null;

    /**
     * 当前上报的内容页面id
     */
    public String contentId;

    /**
     * 推送ID
     */
    public long pushId;

    /**
     * 推送信息
     */
    public String pushInfo;

    // callerVia pageid
    public String callerVia;
    // callerUin
    public String callerUin;
    // callerPkgName
    public String callerPackageName;
    // callerVersionCode
    public String callerVersionCode;
    // traceId
    public String traceId;


    /**
     * 搜索ID
     */
    public long searchId = 0;
    public String searchPreId;
    /**
     * 曝光信息
     */
    public String exposureInfo;

    /**
     * 预留字段，和actionId一样，标记携带的应用信息
     */
    public int actionFlag;
    /**
     * 预留字段
     */
    public int rankGroupId = 0;

    /**
     * 根据app的状态更新actionId和status
     */
    public void applyAppState(SimpleAppModel app) {
        // The state is read once and used for both the install check and the status, so actionId
        // and status always describe the same state.
        AppState state = DownloadModelUtils.getAppState(app);
        boolean isChecked = InstallChecker.check(app, state);
        // When InstallChecker accepts the app in its current state, actionId is fixed at 200
        // instead of the state's mapped action; status below is taken from the state either way.
        if (!isChecked) {
            actionId = STStateUtil.getActionId(state);
        } else {
            actionId = 200;
        }

        status = STStateUtil.getStatusValue(state, app);
    }

    /**
     * 设置外部传入参数
     */
    public void setCallerInfo(String st_via, String user_uin, String st_packagename_ex, String st_version_code_ex, String st_trace_id) {
        this.callerVia = st_via;
        this.callerUin = user_uin;
        this.callerPackageName = st_packagename_ex;
        this.callerVersionCode = st_version_code_ex;
        this.traceId = st_trace_id;
    }

    /**
     * 设置外部参数
     */
    public void setExternalInfo(STExternalInfo externalInfo) {
        // A null argument leaves the caller fields as they were, whereas setCallerInfo overwrites
        // all five with whatever it is given, nulls included.
        if (externalInfo != null) {
            this.callerVia = externalInfo.via;
            this.callerUin = externalInfo.uin;
            this.callerPackageName = externalInfo.callerPackageName;
            this.callerVersionCode = externalInfo.callerVersionCode;
            this.traceId = externalInfo.traceId;
        }
    }

    /**
     * 根据slotId和status 生成status Key
     */
    public String buildStatusKey() {
        // Because the key includes status, call this after applyAppState when the key should
        // reflect the app's current state.
        return STStateUtil.buildKey(slotId, status);
    }
}
