/*
 * Builds one download statistics record per download ticket and reports it when the download ends.
 * ensureChunk must run before the download callbacks, which ignore tickets without a record.
 * onTaskStarted stamps the start time, progress updates the size, and pause, success or failure
 * fill in cost, result and per-chunk speeds. The record is then serialized to the reporter, logged
 * as an action event, and dropped along with its speed entries. Speed entries live in a shared
 * list and are matched to records by appId, not by ticket.
 */
package com.tencent.huanji.st.business;

import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadListener2;
import com.tencent.huanji.Global;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.net.NetInfo;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.AppChunkDownlaod;
import com.tencent.huanji.protocol.jce.Speed;
import com.tencent.huanji.protocol.jce.StatAppDownlaodWithChunk;
import com.tencent.huanji.protocol.jce.StatWifi;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.st.STSerializer;
import com.tencent.huanji.st.model.SpeedEntry;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadSTManager extends BaseSTManagerV2 implements DownloadListener2 {

    /**
     * Keyed by download ticket; an entry lives from ensureChunk until saveChunk removes it.
     */
    public ConcurrentHashMap<String, StatAppDownlaodWithChunk> chunks = new ConcurrentHashMap();
    /**
     * A plain list matched by appId, so two tickets for the same app read and clear the same
     * entries.
     */
    public ArrayList<SpeedEntry> speedEntries = new ArrayList();
    public static DownloadSTManager instance = null;

    /**
     * The synchronized method and the inner block both lock the class object, so only one instance
     * is ever created.
     */
    public static synchronized DownloadSTManager getInstance() {
        DownloadSTManager downloadSTManager;
        synchronized (DownloadSTManager.class) {
            if (instance == null) {
                instance = new DownloadSTManager();
            }
            downloadSTManager = instance;
        }
        return downloadSTManager;
    }

    /**
     * An existing record for the ticket is kept as it is, and the remaining arguments are then
     * ignored. A new record starts with an empty chunk list.
     */
    public void ensureChunk(String ticket, long appId, long apkId, byte actionType, StatInfo statInfo, SimpleDownloadInfo.UIType uIType, SimpleDownloadInfo.DownloadType downloadType) {
        StatAppDownlaodWithChunk chunk = null;
        if (this.chunks != null && this.chunks.containsKey(ticket)) {
            chunk = this.chunks.get(ticket);
            if (chunk != null) {
                ArrayList arrayList = chunk.chunkDownloads;
            }
        } else if (!(this.chunks == null || this.chunks.containsKey(ticket))) {
            chunk = createChunk(ticket, appId, apkId, actionType, statInfo, uIType, downloadType, new ArrayList<AppChunkDownlaod>());
        }
        if (chunk != null && this.chunks != null) {
            this.chunks.put(ticket, chunk);
        }
    }

    public StatAppDownlaodWithChunk createChunk(String ticket, long appId, long apkId, byte actionType, StatInfo statInfo, SimpleDownloadInfo.UIType uIType, SimpleDownloadInfo.DownloadType downloadType, ArrayList<AppChunkDownlaod> chunkDownloads) {
        StatAppDownlaodWithChunk statAppDownlaodWithChunk = new StatAppDownlaodWithChunk();
        statAppDownlaodWithChunk.appId = appId;
        statAppDownlaodWithChunk.apkId = apkId;
        statAppDownlaodWithChunk.actionType = actionType;
        if (statInfo != null) {
            statAppDownlaodWithChunk.scene = statInfo.scene;
            statAppDownlaodWithChunk.via = statInfo.callerVia;
            statAppDownlaodWithChunk.slotId = statInfo.slotId;
            statAppDownlaodWithChunk.extraData = statInfo.extraData;
            statAppDownlaodWithChunk.pushId = statInfo.pushId;
            try {
                // Any Throwable is swallowed; if searchId fails, modelType is skipped as well and
                // both keep their defaults.
                statAppDownlaodWithChunk.searchId = Long.valueOf(statInfo.searchId);
                statAppDownlaodWithChunk.modelType = Integer.valueOf(statInfo.modelType);
            } catch (Throwable th) {
            }
            statAppDownlaodWithChunk.callerUin = statInfo.callerUin;
            statAppDownlaodWithChunk.callerPackageName = statInfo.callerPackageName;
            statAppDownlaodWithChunk.callerVersionCode = statInfo.callerVersionCode;
            statAppDownlaodWithChunk.statKey = statInfo.key;
            statAppDownlaodWithChunk.pageId = statInfo.scene;
            statAppDownlaodWithChunk.sourceSlot = statInfo.sourceSceneSlotId;
            statAppDownlaodWithChunk.actionFlag = statInfo.actionFlag;
            statAppDownlaodWithChunk.recommendId = statInfo.recommendId;
            statAppDownlaodWithChunk.rankSource = statInfo.rankSource;
            // Joins source and id with an underscore; for example, source "rank" and id 7 give
            // "rank_7".
            statAppDownlaodWithChunk.recommendKey = statInfo.recommendSource + "_" + statInfo.recommendId;
            statAppDownlaodWithChunk.contentType = statInfo.contentType;
            statAppDownlaodWithChunk.downloadFrom = statInfo.downloadFrom;
            statAppDownlaodWithChunk.extraInfo = statInfo.extraInfo;
        }
        // Falls back to the configured default scene when there is no statInfo or its sourceScene
        // is not positive.
        if (statInfo != null && statInfo.sourceScene > 0) {
            statAppDownlaodWithChunk.sourceScene = statInfo.sourceScene;
        } else {
            statAppDownlaodWithChunk.sourceScene = STConfig.defaultSourceScene;
        }
        statAppDownlaodWithChunk.sessionId = STConfig.sessionId;
        NetInfo netInfo = NetworkUtils.getNetInfo();
        statAppDownlaodWithChunk.wifi = new StatWifi(netInfo.wifiSsid, netInfo.wifiBssid, STSerializer.getCurrentTime());
        statAppDownlaodWithChunk.sessionInfo = getSessionInfo();
        statAppDownlaodWithChunk.clientIp = Global.getClientIp();
        statAppDownlaodWithChunk.chunkDownloads = chunkDownloads;
        statAppDownlaodWithChunk.uiType = uIType.ordinal();
        // Only video (10) and file (11) downloads set a download type and store the ticket; other
        // types leave both at their defaults.
        if (downloadType == SimpleDownloadInfo.DownloadType.VIDEO) {
            statAppDownlaodWithChunk.downloadType = 10;
            statAppDownlaodWithChunk.downloadTicket = ticket;
        } else if (downloadType == SimpleDownloadInfo.DownloadType.FILE) {
            statAppDownlaodWithChunk.downloadType = 11;
            statAppDownlaodWithChunk.downloadTicket = ticket;
        }
        statAppDownlaodWithChunk.versionInfo = Global.getAppVersionName() + "_" + Global.getBuildNo();
        statAppDownlaodWithChunk.createTime = STSerializer.getCurrentTime();
        // Root state (2 rooted, 1 not), install source and self-update type are added only for app
        // id 5848.
        if (statAppDownlaodWithChunk.appId == 5848) {
            statAppDownlaodWithChunk.rootFlag =  (byte) (Global.hasRoot() ? 2 : 1);
            statAppDownlaodWithChunk.installSource = Global.getInstallSource();
            statAppDownlaodWithChunk.selfUpdateType = statInfo.selfUpdateType;
        }
        return statAppDownlaodWithChunk;
    }

    /**
     * Finds an existing Speed with the same network type, host, port and URL and adds to its time
     * and size, or appends a new one. For example, entries of 200 ms/1000 bytes and 300 ms/500
     * bytes for one host merge into 500 ms/1500 bytes. A null list is replaced by a new one.
     */
    public ArrayList<Speed> mergeSpeed(ArrayList<Speed> arrayList, SpeedEntry speedEntry) {
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        if (speedEntry == null || speedEntry.chunkDownload == null) {
            return arrayList;
        }
        Speed speed = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Speed speed2 = (Speed) it.next();
            if (isSameSpeed(speed2, speedEntry)) {
                speed = speed2;
                break;
            }
        }
        if (speed != null) {
            speed.networkType = speedEntry.chunkDownload.networkType;
            speed.costTime += speedEntry.costTime;
            speed.downloadSize += speedEntry.chunkDownload.downloadSize;
            return arrayList;
        }
        Speed speed3 = new Speed();
        speed3.networkType = speedEntry.chunkDownload.networkType;
        speed3.costTime = speedEntry.costTime;
        speed3.downloadSize = speedEntry.chunkDownload.downloadSize;
        speed3.host = speedEntry.chunkDownload.host;
        speed3.port = speedEntry.chunkDownload.port;
        speed3.connectType = speedEntry.chunkDownload.connectType;
        speed3.url = speedEntry.chunkDownload.url;
        arrayList.add(speed3);
        return arrayList;
    }

    public boolean isSameSpeed(Speed speed, SpeedEntry speedEntry) {
        boolean same = true;
        // All four fields must match; a null speed, entry or chunk counts as different.
        if (!(speed == null || speedEntry == null || speedEntry.chunkDownload == null)) {
            if (speed.networkType == speedEntry.chunkDownload.networkType && speed.host.equals(speedEntry.chunkDownload.host) && speed.port == speedEntry.chunkDownload.port && speed.url.equals(speedEntry.chunkDownload.url)) {
                return same;
            }
        }
        same = false;
        return same;
    }

    public void fillChunkStats(StatAppDownlaodWithChunk statAppDownlaodWithChunk, byte result) {
        if (statAppDownlaodWithChunk != null) {
            // Cost is measured from the startTime set in onTaskStarted.
            statAppDownlaodWithChunk.costTime = STSerializer.getCurrentTime() - statAppDownlaodWithChunk.startTime;
            statAppDownlaodWithChunk.result = result;
            // Both lists are rebuilt from every speed entry with this appId, replacing whatever
            // the record held before, including the empty list from createChunk.
            ArrayList chunkDownloads = new ArrayList();
            ArrayList speeds = new ArrayList();
            if (this.speedEntries != null) {
                Iterator it = this.speedEntries.iterator();
                while (it.hasNext()) {
                    SpeedEntry speedEntry = (SpeedEntry) it.next();
                    if (speedEntry.appId == statAppDownlaodWithChunk.appId) {
                        chunkDownloads.add(speedEntry.chunkDownload);
                        speeds = mergeSpeed(speeds, speedEntry);
                    }
                }
            }
            statAppDownlaodWithChunk.speeds = speeds;
            statAppDownlaodWithChunk.chunkDownloads = chunkDownloads;
        }
    }

    public void saveChunk(StatAppDownlaodWithChunk statAppDownlaodWithChunk, String ticket) {
        if (statAppDownlaodWithChunk != null) {
            byte[] data = STSerializer.serialize(statAppDownlaodWithChunk);
            if (this.reporter != null) {
                // The record is serialized before any field changes made after this call, so
                // setting fields later does not affect what was reported.
                this.reporter.report(getSTType(), data);
            }
            // Removing the ticket and this app's speed entries means later callbacks for the
            // ticket are ignored, and a new download of the app starts with no entries. Matches
            // are collected first and removed afterwards, so the list is not changed while it is
            // being iterated.
            this.chunks.remove(ticket);
            ArrayList arrayList = new ArrayList();
            if (this.speedEntries != null) {
                Iterator it = this.speedEntries.iterator();
                while (it.hasNext()) {
                    SpeedEntry speedEntry = (SpeedEntry) it.next();
                    if (speedEntry.appId == statAppDownlaodWithChunk.appId) {
                        arrayList.add(speedEntry);
                    }
                }
                if (arrayList.size() > 0) {
                    this.speedEntries.removeAll(arrayList);
                }
            }
        }
    }

    private void reportChunk(String eventName, StatAppDownlaodWithChunk statAppDownlaodWithChunk) {
        // Sends ten string fields; the last is "true" when extraMsg is empty.
        ActionStatUtils.report(eventName, true, new String[]{String.valueOf(statAppDownlaodWithChunk.appId), String.valueOf(statAppDownlaodWithChunk.result), String.valueOf(statAppDownlaodWithChunk.apkId), String.valueOf(statAppDownlaodWithChunk.scene), statAppDownlaodWithChunk.statKey, String.valueOf(statAppDownlaodWithChunk.slotId), String.valueOf(statAppDownlaodWithChunk.startTime), FileSizeFormatter.formatSize(statAppDownlaodWithChunk.downloadedSize), String.valueOf(statAppDownlaodWithChunk.versionInfo), String.valueOf(TextUtils.isEmpty(statAppDownlaodWithChunk.extraMsg))});
    }

    @Override
    public void onTaskDetail(int taskType, String ticket, String detail) {
    }

    @Override
    public void onTaskStarted(int taskType, String ticket) {
        if (this.chunks != null) {
            StatAppDownlaodWithChunk statAppDownlaodWithChunk = this.chunks.get(ticket);
            if (statAppDownlaodWithChunk != null) {
                statAppDownlaodWithChunk.startTime = STSerializer.getCurrentTime();
                reportChunk("download_start_log", statAppDownlaodWithChunk);
            }
        }
    }

    @Override
    public void onTaskPaused(int taskType, String ticket) {
        // The result code is set only for a found task that is user-paused (4) or paused (2).
        // Otherwise cost, result and speeds keep their earlier values, but the record is still
        // saved and removed.
        StatAppDownlaodWithChunk statAppDownlaodWithChunk = this.chunks.get(ticket);
        ApkDownloadInfo findTask = DownloadProxy.getInstance().findTask(ticket);
        if (statAppDownlaodWithChunk != null) {
            if (findTask != null) {
                if (SimpleDownloadInfo.DownloadState.USER_PAUSED == findTask.downloadState) {
                    fillChunkStats(statAppDownlaodWithChunk, (byte) 4);
                }
                if (SimpleDownloadInfo.DownloadState.PAUSED == findTask.downloadState) {
                    fillChunkStats(statAppDownlaodWithChunk, (byte) 2);
                }
            }
            saveChunk(statAppDownlaodWithChunk, ticket);
            reportChunk("download_pause_log", statAppDownlaodWithChunk);
        }
    }

    @Override
    public void onTaskSucceeded(int taskType, String ticket, String savePath, String extra) {
        StatAppDownlaodWithChunk statAppDownlaodWithChunk = this.chunks.get(ticket);
        // For task type 100 the save path's last dot-separated part is added as an ext parameter;
        // "files/app.apk" with extraData "a=1" gives "a=1&ext=apk".
        if (taskType == 100 && statAppDownlaodWithChunk != null) {
            String[] split = savePath.split("\\.");
            if (split.length > 1) {
                statAppDownlaodWithChunk.extraData = appendParam(statAppDownlaodWithChunk.extraData, "ext", split[split.length - 1]);
            }
        }
        if (statAppDownlaodWithChunk != null) {
            // Result code 0 marks success.
            fillChunkStats(statAppDownlaodWithChunk, (byte) 0);
            saveChunk(statAppDownlaodWithChunk, ticket);
            reportChunk("download_success_log", statAppDownlaodWithChunk);
        }
    }

    @Override
    public void onTaskReceived(int taskType, String ticket, long length, String detail, String extra) {
    }

    @Override
    public void onTaskProgress(int taskType, String ticket, long receivedLength, long totalLength, double speed) {
        StatAppDownlaodWithChunk statAppDownlaodWithChunk = this.chunks.get(ticket);
        if (statAppDownlaodWithChunk != null) {
            // Only the latest received length is kept, and it is reported as downloadedSize.
            statAppDownlaodWithChunk.downloadedSize = receivedLength;
        }
    }

    @Override
    public void onTaskFailed(int taskType, String ticket, int errorCode, byte[] errorDetail, String errorMsg) {
        StatAppDownlaodWithChunk statAppDownlaodWithChunk = this.chunks.get(ticket);
        if (statAppDownlaodWithChunk != null) {
            // Result code 1 marks failure; the error fields are set after the stats are filled and
            // before saveChunk serializes the record.
            fillChunkStats(statAppDownlaodWithChunk, (byte) 1);
            statAppDownlaodWithChunk.errorCode = errorCode;
            statAppDownlaodWithChunk.errorDetail = errorDetail;
            saveChunk(statAppDownlaodWithChunk, ticket);
            reportChunk("download_failed_log", statAppDownlaodWithChunk);
        }
    }

    @Override
    public void onTaskExtInfo(int taskType, String ticket, String extInfo) {
        // The extra info goes onto the first speed entry with this appId. If there is none, or
        // that entry has no chunk, a new entry with a fresh chunk is added, and it will be counted
        // in the next fillChunkStats.
        StatAppDownlaodWithChunk statAppDownlaodWithChunk = this.chunks.get(ticket);
        if (statAppDownlaodWithChunk != null) {
            AppChunkDownlaod chunkDownload = null;
            Iterator<SpeedEntry> it = this.speedEntries.iterator();
            while (it.hasNext()) {
                SpeedEntry speedEntry = it.next();
                if (speedEntry.appId == statAppDownlaodWithChunk.appId) {
                    chunkDownload = speedEntry.chunkDownload;
                    if (chunkDownload != null) {
                        chunkDownload.extInfo = extInfo;
                    }
                    break;
                }
            }
            if (chunkDownload == null) {
                AppChunkDownlaod appChunkDownlaod = new AppChunkDownlaod();
                appChunkDownlaod.extInfo = extInfo;
                SpeedEntry speedEntry = new SpeedEntry();
                speedEntry.appId = statAppDownlaodWithChunk.appId;
                speedEntry.chunkDownload = appChunkDownlaod;
                this.speedEntries.add(speedEntry);
            }
        }
    }

    /**
     * The existing string is kept, followed by "&", only if it is non-empty and contains "=";
     * otherwise it is dropped. appendParam("abc", "ext", "apk") returns "ext=apk".
     */
    public String appendParam(String str, String key, String value) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(str) && str.contains("=")) {
            stringBuilder.append(str).append("&");
        }
        stringBuilder.append(key).append("=").append(value);
        return stringBuilder.toString();
    }

    @Override
    public void flush() {
    }

    @Override
    public byte getSTType() {
        return (byte) 14;
    }
}
