/*
 * Handles the reply to the request for apps that need updating, and starts patch downloads from
 * it. On success it stores the request's APK file map, marks patch info ready and records and
 * reports the listed count. For each listed package that has a download URL, fits the size limit
 * off WiFi and has stored file info, it builds an ApkPatchDownInfo and starts it. It then moves
 * that package to the end of the adapter's lists and install queue and reports the start. On
 * failure it reschedules the adapter's patch task after 3 seconds, at most three times, unless the
 * error code is -800.
 */
package com.tencent.huanji.adapter;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.apkpatchgear.download.PatchDownloadManager;
import com.tencent.huanji.apkpatchgear.model.ApkPatchDownInfo;
import com.tencent.huanji.apkpatchgear.ui.PatchDialogManager;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.manager.ApkFileInfoManager;
import com.tencent.huanji.module.callback.ConnectionCallback;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.ApkDownUrl;
import com.tencent.huanji.protocol.jce.ApkFileInfoV2;
import com.tencent.huanji.protocol.jce.GetNeedUpDateAppListRequest;
import com.tencent.huanji.protocol.jce.GetNeedUpDateAppListResponse;
import com.tencent.huanji.protocol.jce.TransedAppResultInfo;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.install.InstallTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class UpdateAppListCallback implements ConnectionCallback {
    final ApkGridViewAdapter adapter;

    UpdateAppListCallback(ApkGridViewAdapter apkgridviewadapter) {
        this.adapter = apkgridviewadapter;
    }

    @Override
    public void onSuccess(int i, JceStruct request, JceStruct response) {
        GetNeedUpDateAppListResponse getneedupdateapplistresponse = (GetNeedUpDateAppListResponse) response;
        // The received APKs the request named are the ones a patch may be offered for.
        ApkFileInfoManager.getInstance().putAll(((GetNeedUpDateAppListRequest) request).apkFileInfoMap);
        AstApp.self();
        AstApp.setPatchInfoReady(true);
        adapter.patchInfoLoaded = true;
        int j = getneedupdateapplistresponse.ret;
        Map map = getneedupdateapplistresponse.appResultMap;
        ArrayList arraylist = getneedupdateapplistresponse.packageList;
        // pendingCount is static on ApkGridViewAdapter, so every instance shares it; it counts
        // listed packages, not patches actually started.
        ApkGridViewAdapter.pendingCount = arraylist.size();
        // With no listed packages, the patch dialog manager is told that none is available;
        // otherwise an exposure stat is reported with slot "-1".
        if (ApkGridViewAdapter.pendingCount <= 0)
            PatchDialogManager.getInstance().onNoPatchAvailable();
        else
            adapter.reportStInfo(20291303, "-1", "", 100, null, 0L, false);
        ActionStatUtils.report("Normal_CommercialApkCount", true, new String[] {
            String.valueOf(ApkGridViewAdapter.pendingCount)
        });
        ActionStatUtils.report("request_patch_info_success", true, new String[] {
            String.valueOf(ApkGridViewAdapter.pendingCount)
        });
        // k counts patches started, not packages scanned, so skipped packages leave no gap: if the
        // first package is skipped, the second one started passes 1 to formatThreeDigits.
        int k = 0;
        Iterator iterator = arraylist.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // The code expects the map to hold an entry for every listed key; only that entry's
            // URL list is checked.
            TransedAppResultInfo transedappresultinfo = (TransedAppResultInfo) map.get(key);
            if (transedappresultinfo.apkDownUrls == null
                    || transedappresultinfo.apkDownUrls.size() == 0)
                continue;
            boolean flag = NetworkUtils.isWifi();
            // Only the first ApkDownUrl's size counts; 0x19000 is 102400, so off WiFi a fileSize
            // of 200000 is skipped, while on WiFi any size passes.
            long l = ((ApkDownUrl) transedappresultinfo.apkDownUrls.get(0)).fileSize;
            // 非WiFi时跳过较大的补丁
            if (!flag && l > 0x19000L)
                continue;
            // A key listed twice is started only once, because the first pass removes its file
            // info further down.
            ApkFileInfoV2 apkfileinfov2 = ApkFileInfoManager.getInstance().getApkFileInfo(
                    key);
            if (apkfileinfov2 == null)
                continue;
            // packageName is passed for both name arguments, and only the first URL of the first
            // ApkDownUrl is used.
            ApkPatchDownInfo apkpatchdowninfo = ApkPatchDownInfo.create(
                    apkfileinfov2.packageName, apkfileinfov2.packageName,
                    (String) ((ApkDownUrl) transedappresultinfo.apkDownUrls.get(0)).getUrlList().get(0));
            apkpatchdowninfo.urlType = (short)((ApkDownUrl) transedappresultinfo.apkDownUrls.get(0)).type;
            apkpatchdowninfo.appId = transedappresultinfo.appId;
            apkpatchdowninfo.apkId = transedappresultinfo.apkId;
            apkpatchdowninfo.downloadType = SimpleDownloadInfo.DownloadType.APK_PATCH;
            apkpatchdowninfo.uiType = SimpleDownloadInfo.UIType.NORMAL;
            // Ticket choice: a positive appId is used first, so 123 gives "123"; otherwise the
            // server ticket if it is non-empty; otherwise the object's default ticket.
            if (transedappresultinfo.appId > 0L)
                apkpatchdowninfo.downloadTicket = String.valueOf(transedappresultinfo.appId);
            else if (!TextUtils.isEmpty(transedappresultinfo.downloadTicket))
                apkpatchdowninfo.downloadTicket = transedappresultinfo.downloadTicket;
            else
                apkpatchdowninfo.downloadTicket = apkpatchdowninfo.defaultTicket;
            apkpatchdowninfo.channelId = transedappresultinfo.channelId;
            apkpatchdowninfo.extraData = transedappresultinfo.extraData;
            apkpatchdowninfo.statInfo.channelId = transedappresultinfo.channelId;
            apkpatchdowninfo.statInfo.extraData = transedappresultinfo.extraData;
            apkpatchdowninfo.statInfo.slotId = "03_"
                    + StringUtils.formatThreeDigits(k + 1);
            apkpatchdowninfo.localFilePath = apkfileinfov2.localFilePath;
            // Scene and source scene are filled only when the adapter's context is a BaseActivity;
            // otherwise they keep their defaults.
            if (adapter.mContext instanceof BaseActivity) {
                apkpatchdowninfo.statInfo.scene = ((BaseActivity) adapter.mContext).getStPageInfo().pageId;
                apkpatchdowninfo.statInfo.sourceScene = ((BaseActivity) adapter.mContext).getStPageInfo().prePageId;
            }
            PatchDownloadManager.getInstance().startDownload(apkpatchdowninfo);
            // packageNames and mItems are reordered at the same index, so the two lists must stay
            // aligned; with [a, b, c] and b patched, both end in the order a, c, b.
            int index = adapter.packageNames.indexOf(apkfileinfov2.packageName);
            adapter.packageNames.remove(index);
            adapter.packageNames.add(apkfileinfov2.packageName);
            LocalApkInfo localapkinfo = (LocalApkInfo) adapter.mItems.remove(index);
            adapter.mItems.add(localapkinfo);
            InstallTaskManager.getInstance().moveTaskToEnd(apkfileinfov2.packageName);
            adapter.postRefresh();
            // Removing the key stops later passes from starting this package again.
            ApkFileInfoManager.getInstance().remove(key);
            // The same slot and apk id are reported twice, first with action 100 and then with
            // 200.
            adapter.reportStInfo(20291303, apkpatchdowninfo.statInfo.slotId, "", 100, apkpatchdowninfo.statInfo.recommendId, apkpatchdowninfo.apkId,
                    true);
            adapter.reportStInfo(20291303, apkpatchdowninfo.statInfo.slotId, "", 200, apkpatchdowninfo.statInfo.recommendId, apkpatchdowninfo.apkId,
                    true);
            ActionStatUtils.report("download_patch_start", true,
                    new String[] {
                            String.valueOf(apkpatchdowninfo.apkId),
                            String.valueOf(apkpatchdowninfo.name),
                            String.valueOf(apkpatchdowninfo.packageName)
                    });
            k++;
        }
    }

    @Override
    public void onFailed(int i, int j, JceStruct request, JceStruct response) {
        LogUtil.debug("ApkGridViewAdapter", (new StringBuilder())
                .append("*** onGetUpdateAppListFailed ***, errorCode = ")
                .append(j).append(", isNetworkActive : ")
                .append(NetworkUtils.isNetworkActive()).toString());
        // With the post-increment, retries happen at counts 0, 1 and 2, so there are at most
        // three; error -800 never retries, and the count is not reset here.
        if (-800 != j && adapter.retryCount++ < 3) {
            LogUtil.debug("ApkGridViewAdapter", (new StringBuilder())
                    .append("retryCount : ").append(adapter.retryCount)
                    .toString());
            TemporaryThreadManager.get().startDelayed(
                    adapter.patchTask, 3000L);
        }
        // The failure is reported whether or not a retry was scheduled.
        ActionStatUtils.report("request_patch_info_failed", true,
                new String[] {String.valueOf(j)});
    }
}
