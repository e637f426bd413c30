/*
 * Keeps the local cache of available app updates in step with the server. Installed apps are
 * turned into GetAppUpdateRequest messages and sent through the inherited send(), and each
 * response's update lists (categories 1 to 3) are merged into the cache held by ApkFileInfoManager
 * and updateStore. checkUpdate picks between a batch upload through BatchUploader, postponing with
 * an alarm, or a full or incremental request. requestId and pushRequestId hold the ids of
 * outstanding requests; callbacks ignore any other id and reset the matching field to -1.
 * Timestamps stored in AppConfig tie one response to the next request's lastResponseTime and to
 * install-date checks.
 */
package com.tencent.huanji.module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.LocalApkUtils;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.manager.ApkFileInfoManager;
import com.tencent.huanji.module.update.AppUpdateConst;
import com.tencent.huanji.module.update.UpdateInfoStore;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.AppInfoForIgnore;
import com.tencent.huanji.protocol.jce.AppInfoForUpdate;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;
import com.tencent.huanji.protocol.jce.AutoDownloadInfo;
import com.tencent.huanji.protocol.jce.ClientStatus;
import com.tencent.huanji.protocol.jce.GetAppUpdateRequest;
import com.tencent.huanji.protocol.jce.GetAppUpdateResponse;
import com.tencent.huanji.protocol.jce.LbsData;
import com.tencent.huanji.protocol.jce.StatReportItem;
import com.tencent.huanji.protocol.jce.StatReportRequest;
import com.tencent.huanji.protocol.scu.RequestResponePair;
import com.tencent.huanji.st.StatReporter;
import com.tencent.huanji.utils.ApkFileCheck;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.UpdateInfoFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The two list-based callbacks unpack request/response pairs and forward update requests to the
 * single-struct callbacks, which check the request id again before doing anything.
 */
public class AppUpdateManager extends RequestManager
{
  private static final Object lock;
  /**
   * Created lazily by getInstance; initialized turns true only at the end of the constructor,
   * after the cache has been loaded.
   */
  public static AppUpdateManager instance;
  public static boolean initialized;
  /**
   * Sent as the B3 value in both stat reports.
   */
  public static long lastUpdateTime;
  private static Handler sHandler;
  public LbsData location;
  public int locType;
  /**
   * Set just before a request is built by checkUpdate or startUpdateRequest, and read on success
   * to decide whether "app_upload_all_succ_time" is written for request types 0 and 2.
   */
  private boolean mIsFull;
  /**
   * -1 means no update request is outstanding; startUpdateRequest stores the id returned by
   * send(), and the callbacks reset it.
   */
  public int requestId;
  public int pushRequestId;
  public int pushType;
  public UpdateInfoStore updateStore;
  /**
   * Lower and upper bounds, in hours, of the random delay checkUpdate uses when it postpones a
   * batch upload.
   */
  private int[] timerRange;
  private StatReportItem statItem;
  private List<Long> timestamps;

  static
  {
    AppUpdateManager.instance = null;
    AppUpdateManager.initialized = false;
    AppUpdateManager.sHandler = null;
    lock = new Object();
    AppUpdateManager.lastUpdateTime = 0;
  }

  public AppUpdateManager()
  {
    // updateStore must be created before loadUpdateCache runs, because mergeUpdateInfos writes the
    // merged map into it.
    this.requestId = -1;
    this.timerRange = new int[]{0, 4};
    this.statItem = null;
    this.timestamps = null;
    this.pushRequestId = -1;
    this.pushType = 0;
    this.updateStore = new UpdateInfoStore();
    loadUpdateCache();
    AppUpdateManager.initialized = true;
  }

  /**
   * Synchronized on the class, so concurrent first calls create one instance; that first call also
   * reads the cache and posts message 1018.
   */
  public static synchronized AppUpdateManager getInstance()
  {
    if (AppUpdateManager.instance == null)
      AppUpdateManager.instance = new AppUpdateManager();
    return AppUpdateManager.instance;
  }

  public void loadUpdateCache()
  {
    // Passing the cached map with bool false re-filters each category through filterValidUpdates
    // and saves the result back: category 0 is folded into category 1, and categories with no
    // valid entries are dropped.
    mergeUpdateInfos(ApkFileInfoManager.getInstance().getUpdateInfoMap(), false);
    AstApp.getInstance().getMainHandler().sendMessage(AstApp.getInstance().getMainHandler().obtainMessage(1018));
  }

  @Override
  protected void onRequestSuccessed(int paramInt, JceStruct paramJceStruct1, JceStruct paramJceStruct2)
  {
    boolean bool1=false;
    // A callback whose id matches neither outstanding request is ignored and leaves all state
    // untouched.
    if ((this.requestId != paramInt) && (this.pushRequestId != paramInt))
        return;
    // A push request only notifies the main handler (message 1129, with the request id and
    // pushType) and clears pushRequestId; its response is not merged.
    if(this.pushRequestId==paramInt){
        Message localMessage=AstApp.getInstance().getMainHandler().obtainMessage(1129);
        localMessage.arg1 = this.pushRequestId;
        localMessage.arg2 = this.pushType;
        AstApp.getInstance().getMainHandler().sendMessage(localMessage);
        this.pushRequestId=-1;
    }else{
        this.requestId=-1;

        // This time is read later by toAppInfoForUpdate to mark apps installed around the last
        // response as recent.
        AppConfig.getInstance().set("app_update_response_succ_time", Long.valueOf(System.currentTimeMillis()));
        GetAppUpdateRequest localRequestHead;
        boolean bool2;
        if ((paramJceStruct1 != null) && ((paramJceStruct1 instanceof GetAppUpdateRequest)))
        {
            localRequestHead = (GetAppUpdateRequest)paramJceStruct1;
            // The local variable holds requestType. Types 0, 2 and 4 count as a refresh; for type
            // 4 startUpdateRequest has already written the all-apps success time, so only types 0
            // and 2 write it here, and only when mIsFull is set.
            byte clientStatus = localRequestHead.requestType;
            if (localRequestHead.clientStatus != null)
            {
                String.valueOf(localRequestHead.clientStatus.launchType);
            }
            if ((0 == clientStatus) || (2 == clientStatus) || (4 == clientStatus))
            {
                // A refresh counts unless it was launched by an in-time update push.
                bool2 = (localRequestHead.clientStatus == null) || (localRequestHead.clientStatus.launchType != AppUpdateConst.RequestLaunchType.TYPE_INTIME_UPDATE_PUSH.ordinal());
                if ((4 != clientStatus) && (this.mIsFull))
                    AppConfig.getInstance().set("app_upload_all_succ_time", Long.valueOf(System.currentTimeMillis()));
            }
            else{
                bool2 = false;
            }
            // a non-zero last response time marks an incremental request
            if (localRequestHead.lastResponseTime > 0L)
                bool1 = true;
        }
        else{
            localRequestHead = null;
            bool2 = false;
        }
        if (bool2)
            AppConfig.getInstance().set("app_update_refresh_suc_time", Long.valueOf(System.currentTimeMillis()));
        // A timer-launched request records the stored start time of the timer job rather than now,
        // and falls back to now when no start time is stored.
        if ((localRequestHead != null) && (localRequestHead.clientStatus != null) && (localRequestHead.clientStatus.launchType == AppUpdateConst.RequestLaunchType.TYPE_TIMER.ordinal()))
        {
            long l1 = AppConfig.getInstance().getLong("app_update_timerjob_start_time", System.currentTimeMillis());
            AppConfig.getInstance().set("app_update_timerjob_succ_time", Long.valueOf(l1));
        }
        if ((localRequestHead != null) && (localRequestHead.clientStatus != null) && (localRequestHead.clientStatus.launchType == AppUpdateConst.RequestLaunchType.TYPE_INTIME_UPDATE_PUSH.ordinal()))
            AppConfig.getInstance().set("app_update_timerjob_succ_time", Long.valueOf(System.currentTimeMillis()));
        // Reached when the request had lastResponseTime 0 or was missing. This time is what
        // sendUpdateRequest compares with the valid time when it decides whether to ask for an
        // incremental response next.
        if (bool1 == false)
            AppConfig.getInstance().set("app_update_full_response_time", Long.valueOf(System.currentTimeMillis()));
        if ((paramJceStruct2 != null) && ((paramJceStruct2 instanceof GetAppUpdateResponse)))
        {
            GetAppUpdateResponse localResponse = (GetAppUpdateResponse)paramJceStruct2;
            // The server sends seconds and the values are stored in milliseconds: serverTime 1000
            // is stored as 1,000,000, and sendUpdateRequest divides by 1000 again.
            AppConfig.getInstance().set("app_update_response_server_time", Long.valueOf(localResponse.serverTime * 1000L));
            AppConfig.getInstance().set("key_app_update_full_response_valid_time", Long.valueOf(localResponse.fullResponseValidTime * 1000L));
            // With bool1 true the response's lists are layered over the cached ones; otherwise
            // they replace the cache. The result is keyed by package name.
            Map<String, AppUpdateInfo> localMap = mergeUpdateInfos(localResponse.updateInfoMap, bool1);
            if ((localRequestHead != null) && (localRequestHead.clientStatus != null) && (localRequestHead.clientStatus.launchType == AppUpdateConst.RequestLaunchType.TYPE_STARTUP.ordinal()))
                reportUpdateSuccess();
            if (localMap != null)
            {
                Iterator<Map.Entry<String, AppUpdateInfo>> localIterator = localMap.entrySet().iterator();
                if ((localIterator != null) && (localIterator.hasNext()))
                {
                    Map.Entry<String, AppUpdateInfo> localEntry = localIterator.next();
                    if ((localEntry != null) && (localEntry.getValue() != null))
                    {
                        byte[] extData = localEntry.getValue().extData;
                    }
                }
            }
            // Recorded app ids come from the merged map, so cached entries kept by an incremental
            // merge are included.
            updateAppIds(localMap);
        }
        // Message 1016 is posted for every matching non-push success, even when the response is
        // missing or of another type.
        AstApp.getInstance().getMainHandler().sendMessage(AstApp.getInstance().getMainHandler().obtainMessage(1016));
    }
  }

  @Override
  protected void onRequestFailed(int paramInt1, int paramInt2, JceStruct paramJceStruct1, JceStruct paramJceStruct2)
  {
    if ((this.requestId == paramInt1) || (this.pushRequestId == paramInt1)){
        if(this.pushRequestId==paramInt1){
            // Push failures report the error code in arg2 (message 1130) and do not trigger any
            // retry.
            Message localMessage=AstApp.getInstance().getMainHandler().obtainMessage(1130);
            localMessage.arg1 = this.pushRequestId;
            localMessage.arg2 = paramInt2;
            AstApp.getInstance().getMainHandler().sendMessage(localMessage);
            this.pushRequestId=-1;
        }else{
            this.requestId=-1;
            // The startup retry is considered only when both the request and the response are
            // present with the expected types.
            if(paramJceStruct1 != null && (paramJceStruct1 instanceof GetAppUpdateRequest) && paramJceStruct2 != null &&paramJceStruct2 instanceof GetAppUpdateResponse){
                GetAppUpdateRequest requesthead= (GetAppUpdateRequest)paramJceStruct1;
                GetAppUpdateResponse response=(GetAppUpdateResponse)paramJceStruct2;
                ClientStatus status=requesthead.clientStatus;
                byte statuscode=response.ret;
                boolean bool=false;

                // a failed startup request is retried while the retry limit is not reached
                if(status != null && status.launchType == AppUpdateConst.RequestLaunchType.TYPE_STARTUP.ordinal() && statuscode < 0 && AppConfig.getInstance().getStartupRetryLimit() >0 && AppConfig.getInstance().getStartupRetryCount() < AppConfig.getInstance().getStartupRetryLimit()){
                    bool=true;
                }
                if(bool == true){
                    // The count is raised before the new request, so the check on the next failure
                    // sees it. With limit 3, failures at counts 0, 1 and 2 retry, and the failure
                    // at count 3 does not.
                    AppConfig.getInstance().setStartupRetryCount(1+AppConfig.getInstance().getStartupRetryCount());
                    reportUpdateFailRetry(statuscode);
                    // Runs on a new temporary thread and reuses the failed request's location
                    // data.
                    requestUpdate(AppUpdateConst.RequestLaunchType.TYPE_STARTUP, requesthead.lbsData,null);
                }
            }
            // FailureRetryTask starts on every non-push failure, whether or not the startup retry
            // ran; message 1017 follows.
            TemporaryThreadManager.get().start(new FailureRetryTask(this));
            AstApp.getInstance().getMainHandler().sendMessage(AstApp.getInstance().getMainHandler().obtainMessage(1017));
        }
    }
  }

  public boolean hasCachedUpdates()
  {
    Map<Integer, ArrayList<AppUpdateInfo>> localMap = ApkFileInfoManager.getInstance().getUpdateInfoMap();
    return (localMap != null) && (localMap.size() > 0);
  }

  /**
   * databaseinfo is keyed by category 0 to 3, and bool true means an incremental merge over the
   * cache. The returned map holds every kept entry by package name, with new entries overriding
   * cached ones. The merged lists are saved to ApkFileInfoManager and updateStore in both modes.
   */
  public Map<String, AppUpdateInfo> mergeUpdateInfos(Map<Integer, ArrayList<AppUpdateInfo>> databaseinfo, boolean bool)
  {
      Map<String, AppUpdateInfo> obj = new Hashtable<>();
      Map<Integer, ArrayList<AppUpdateInfo>> localMap = new Hashtable<>();
      // package name -> category of the cached entry
      Map<String, Integer> localHashtable2 = new Hashtable<>();
      if(bool==true){
          // incremental response: start from the cached update lists
          localMap=ApkFileInfoManager.getInstance().getUpdateInfoMap();
          if (localMap != null)
          {
              // filterValidUpdates returns null only for a null or empty list, so only those
              // cached categories are removed; a list whose entries all fail the filter is kept as
              // an empty list.
              for (int i = 1; i <= 3; i++){
                  ArrayList<AppUpdateInfo> localArrayList2 = filterValidUpdates(localMap.get(Integer.valueOf(i)));
                  if (localArrayList2 == null){
                      localMap.remove(Integer.valueOf(i));
                  }else{
                      localMap.put(i, localArrayList2);
                      for (AppUpdateInfo localAppUpdateInfo : localArrayList2){
                          if(localAppUpdateInfo != null &&!TextUtils.isEmpty(localAppUpdateInfo.packageName)){
                              // Remembers each cached package's category so that a new entry for
                              // the same package can later be taken out of its old place.
                              localHashtable2.put(localAppUpdateInfo.packageName, Integer.valueOf(i));
                              obj.put(localAppUpdateInfo.packageName, localAppUpdateInfo);
                          }
                      }
                  }
              }
          }else{
              localMap=new Hashtable<>();
          }
      }
      for (int n = 1; n <= 3; n++){
            ArrayList<AppUpdateInfo> localArrayList = databaseinfo.get(Integer.valueOf(n));
            if(n==1){
                // entries of category 0 go in front of category 1
                List<AppUpdateInfo> localObject2 = databaseinfo.get(Integer.valueOf(0));
                if ((localObject2 != null) && (!localObject2.isEmpty())){
                    if (localArrayList == null)
                      localArrayList = new ArrayList<>();
                    localArrayList.addAll(0, localObject2);
                }
            }
            ArrayList<AppUpdateInfo> localList = filterValidUpdates(localArrayList);
            // A new category with no valid entries is skipped: in an incremental merge its cached
            // list stays as it is, and in a full merge it is absent from the result.
            if ((localList == null) || (localList.isEmpty())) {
                continue;
            }
            for (AppUpdateInfo localAppUpdateInfo : localList){
                if((localAppUpdateInfo != null) && (!TextUtils.isEmpty(localAppUpdateInfo.packageName)))
                    obj.put(localAppUpdateInfo.packageName, localAppUpdateInfo);
            }
            // Non-empty only in an incremental merge that found cached entries.
            if ((localHashtable2 != null) && (localHashtable2.size() > 0)){
                // remove the new entries from the cached category they were in before
                for (AppUpdateInfo localAppUpdateInfo : localList){
                    if((localAppUpdateInfo != null) && (!TextUtils.isEmpty(localAppUpdateInfo.packageName)) && (localHashtable2.containsKey(localAppUpdateInfo.packageName))){
                        int localObject3 = localHashtable2.get(localAppUpdateInfo.packageName).intValue();
                        ArrayList<AppUpdateInfo> localCached = localMap.get(Integer.valueOf(localObject3));
                        if (localCached != null)
                        {
                            ArrayList<AppUpdateInfo> localRemaining = new ArrayList<>();
                            for (AppUpdateInfo localAppUpdateInfo2 : localCached)
                            {
                                if ((localAppUpdateInfo2 != null) && (!TextUtils.isEmpty(localAppUpdateInfo2.packageName)) && (!localAppUpdateInfo.packageName.equals(localAppUpdateInfo2.packageName)))
                                    localRemaining.add(localAppUpdateInfo2);
                            }
                            localMap.put(Integer.valueOf(localObject3), localRemaining);
                        }
                    }
                }
                ArrayList<AppUpdateInfo> localCurrent = localMap.get(Integer.valueOf(n));
                if (localCurrent != null)
                {
                    // New entries go in front of whatever cached entries remain in the same
                    // category.
                    localCurrent.addAll(0, localList);
                    localMap.put(Integer.valueOf(n), localCurrent);
                }else{
                    localMap.put(Integer.valueOf(n), localList);
                }
            }else{
                // Full merge: the filtered new list replaces category n.
                localMap.put(n, localList);
            }
      }
      ApkFileInfoManager.getInstance().saveUpdateInfoMap(localMap);
      this.updateStore.setUpdateInfoMap(localMap);
      return obj;
  }


/**
 * Returns null for null or empty input; otherwise a new list, possibly empty, of entries with a
 * non-empty package name that pass UpdateInfoFilter.isValid, in their original order. Entries are
 * dereferenced without a null check, so the list must not contain null.
 */
public ArrayList<AppUpdateInfo> filterValidUpdates(List<AppUpdateInfo> paramList){
    ArrayList<AppUpdateInfo> localObj2=null;
    if ((paramList != null) && (!paramList.isEmpty()))
    {
        localObj2= new ArrayList<>();
        int j=0;
        while (j < paramList.size())
        {
            AppUpdateInfo localAppUpdateInfo = paramList.get(j);
            if ((!TextUtils.isEmpty(localAppUpdateInfo.packageName)) && (UpdateInfoFilter.isValid(localAppUpdateInfo)))
              localObj2.add(localAppUpdateInfo);
            j++;
        }
    }
      return localObj2;
}

  /**
   * For entries with a positive apkId, builds a map from package name to appId and hands it to
   * ApkManager. Does nothing for a null or empty map.
   */
  public void updateAppIds(Map<String, AppUpdateInfo> updapkinfo)
  {
      HashMap<String, Long> resultmap;
      if ((updapkinfo != null)&& (!updapkinfo.isEmpty())){
            resultmap=new HashMap<String, Long>();
            Iterator<Map.Entry<String, AppUpdateInfo>> localIterator = updapkinfo.entrySet().iterator();
            while (localIterator != null && localIterator.hasNext()){
                Map.Entry<String, AppUpdateInfo> localEntry = localIterator.next();
                if ((localEntry != null) && (localEntry.getValue() != null) && (localEntry.getValue().apkId > 0L))
                  resultmap.put(localEntry.getValue().packageName, localEntry.getValue().appId);
            }
          ApkManager.getInstance().updateAppId(resultmap);
      }
  }

  /**
   * Returns at once; the request is built and sent on a temporary thread by UpdateRequestTask.
   */
  public void requestUpdate(final AppUpdateConst.RequestLaunchType paramInt,final  LbsData paramcaheinfo, final Map<String, String> location)
  {
    TemporaryThreadManager.get().start(new UpdateRequestTask(this, paramInt, paramcaheinfo,location));
  }

  /**
   * Keeps installed apps whose install date is at or after the last all-apps upload success. If no
   * upload has succeeded, that time is 0 and every app is kept. Returns null when the local list
   * is null or nothing is kept.
   */
  public static ArrayList<AppInfoForUpdate> getRecentLocalApps()
  {
      List<LocalApkInfo> localinfos = ApkManager.getInstance().getLocalApkInfos();
      LocalApkUtils.prepareApkInfos(localinfos);
      long l = AppConfig.getInstance().getLong("app_upload_all_succ_time", 0L);
      List<LocalApkInfo> recentinfos = new ArrayList<>();
      if (localinfos != null){
          int size = localinfos.size();
          for (int i = 0; i < size; i++){
              LocalApkInfo info = localinfos.get(i);
              if (info != null && info.mInstallDate >= l)
                  recentinfos.add(info);
          }
      }else{
          recentinfos = localinfos;
      }
      ArrayList<AppInfoForUpdate> localArrayList;
      if(recentinfos ==null ||recentinfos.isEmpty()){
        localArrayList=null;
      }else{
          localArrayList= toUpdateInfos(recentinfos);
      }
    return localArrayList;
  }

  /**
   * Returns the id from send() for a normal request, 0 when there is nothing to send, and -1 for a
   * batch upload or postponement. It does not store the id in requestId.
   */
  public int checkUpdate(LbsData loc, int paramInt)
  {
      int i1 = 0;
      this.location = loc;
      this.locType = paramInt;
      long lastuploadtime = AppConfig.getInstance().getLong("app_upload_all_succ_time", 0L);
      boolean timeflag = ApkFileCheck.isRecent(lastuploadtime);
      // When the last all-apps upload is recent, only recently installed apps are collected.
      ArrayList<AppInfoForUpdate> upapkList = getLocalUpdateApps(timeflag);
      int retcode;
      // If no upload has ever succeeded and there are no local apps, nothing is sent.
      if (lastuploadtime == 0L && upapkList == null){
          retcode = 0;
      }else if (lastuploadtime == 0L && upapkList != null && upapkList.size() >= 80){
          retcode = uploadAllApps(loc, paramInt, upapkList);
      }else if (!timeflag && upapkList != null && upapkList.size() >= 80 && NetworkUtils.isWifi()){
          // Milliseconds elapsed since ApkFileCheck's reference time, held as a float for the
          // window comparison.
          float timeval = System.currentTimeMillis() - ApkFileCheck.getReferenceTime();
          long l3 = AppConfig.getInstance().getLong("app_upload_timer_time", 0L);
          // outside the allowed time window or before the scheduled time: postpone the batch upload
          if (!((!(timeval > 8.532E07) && !(timeval < 1.8E06) || AstApp.allowsImmediateUpload()) && System.currentTimeMillis() >= l3)){
              // A new alarm is set only when the stored upload time has already passed, so an
              // alarm that is still pending is not pushed back.
              if (System.currentTimeMillis() > l3){
                  // random delay in hours within timerRange
                  double random = Math.random();
                  double d1 = this.timerRange[0];
                  // Example: random 0.25 gives (4 - 0) * 0.25 + 0 = 1 hour, which is 3,600,000 ms.
                  setNextUploadTime((long) (((this.timerRange[1] - this.timerRange[0]) * random + d1) * 60.0 * 60.0 * 1000.0));
              }
              retcode = -1;
          }else{
              retcode = uploadAllApps(loc, paramInt, upapkList);
          }
      }else{
          if(upapkList != null && upapkList.size()>0){
              this.mIsFull=true;
          }else{
              this.mIsFull=false;
          }
          // Type 1 (only apps installed since the last all-apps upload) is used once an upload has
          // succeeded and it is recent or the device is not on Wi-Fi. Otherwise type 0 is sent
          // with upapkList.
          if (lastuploadtime != 0L && (timeflag || !NetworkUtils.isWifi())){
              i1 = 1;
          }
          retcode = sendUpdateRequest(loc, paramInt, i1 == 1 ? getRecentLocalApps() : upapkList, (byte) i1);
      }
      return retcode;
  }

  /**
   * Always returns -1, since the batch upload does not produce a request id for the update
   * callbacks.
   */
  public int uploadAllApps(LbsData paramcaheinfo, int paramInt, ArrayList<AppInfoForUpdate> paramArrayList){
      BatchUploader.getInstance().upload(paramcaheinfo, paramInt, paramArrayList);
      return -1;
  }

  /**
   * The stored trigger time is what checkUpdate compares with now before it uploads or sets a new
   * alarm.
   */
  public static void setNextUploadTime(long paramLong)
  {
    AlarmManager localAlarmManager = (AlarmManager)AstApp.getInstance().getSystemService("alarm");
    Intent localIntent = new Intent("com.tencent.assistant.timer.batchupload.app");
    // A later call cancels the pending intent and makes a new one; API 31+ also wants the
    // mutability stated.
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(AstApp.getInstance(), 0, localIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    long triggerTime = System.currentTimeMillis() + paramLong;
    AppConfig.getInstance().set("app_upload_timer_time", Long.valueOf(triggerTime));
    // The trigger time is wall-clock milliseconds and may wake the device.
    localAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, localPendingIntent);
  }

  /**
   * With all true, only recently installed apps are sent as type 4, and the all-apps success time
   * is written at send time rather than on response. The id is kept in requestId so that the
   * callbacks accept the response.
   */
  public void startUpdateRequest(LbsData paramcaheinfo, int paramInt, boolean all)
  {
      int typecode = 0;
      ArrayList<AppInfoForUpdate> upapkList = getLocalUpdateApps(all);
      if (all){
          this.mIsFull = true;
          typecode = 4;
          AppConfig.getInstance().set("app_upload_all_succ_time", Long.valueOf(System.currentTimeMillis()));
      }else{
          this.mIsFull = false;
      }
      this.requestId = sendUpdateRequest(paramcaheinfo, paramInt, upapkList, (byte) typecode);
  }

  public int sendUpdateRequest(LbsData loc, int paramInt, ArrayList<AppInfoForUpdate> upapkList, byte typecode)
  {
    GetAppUpdateRequest hand= new GetAppUpdateRequest();
    // The ignore list and the auto-download list are always empty here.
    ArrayList<AppInfoForIgnore> ignorelist = getIgnoreList();
    ArrayList<AutoDownloadInfo> autolist = new ArrayList<>();
    hand.requestType = typecode;
    // Only type 2 carries the device's incremental extra.
    if (typecode == 2)
      hand.incrementalExtra = DeviceInfo.getIncrementalExtra();
    if (loc != null)
      hand.lbsData = loc;
    hand.appInfoList = upapkList;
    hand.ignoreList = ignorelist;
    hand.autoDownloadList = autolist;
    if (loc != null)
      hand.lbsData = loc;
    ClientStatus localClientStatus = new ClientStatus();
    localClientStatus.launchType = paramInt;
    localClientStatus.statusExtra = AppConfig.getInstance().getStatusExtra();
    hand.clientStatus = localClientStatus;
    // ask for an incremental response while the last full response is still valid
    if ((System.currentTimeMillis() - AppConfig.getInstance().getLong("app_update_full_response_time", 0L) < AppConfig.getInstance().getLong("key_app_update_full_response_valid_time", 7200000L)) && (hasCachedUpdates()))
    {
      // Converted back to seconds. Example: with a response stored at time T and valid time V, a
      // request sent before T + V while updates are cached carries a non-zero lastResponseTime,
      // and its success is merged incrementally.
      hand.lastResponseTime = (AppConfig.getInstance().getLong("app_update_response_server_time", 0L) / 1000L);
    }
    else{
      hand.lastResponseTime = 0L;
    }
    hand.clientExtra = DeviceInfo.getClientExtra();
    return send(hand);
  }

  @Override
  protected void onRequestSuccessed(int paramInt, List<RequestResponePair> paramList)
  {
      // Only the normal request id is accepted here. Stat report requests are passed to
      // StatReporter with code 0, update requests are forwarded, and any other request is ignored.
      if ((paramList == null) || (this.requestId != paramInt)){
          return;
      }
    for (RequestResponePair localRequestResponePair : paramList)
    {
        if(localRequestResponePair==null){
            continue;
        }
        if((localRequestResponePair.request instanceof StatReportRequest)){
            StatReporter.getInstance().onRequestResult(paramInt, 0);
        }else{
            if(!(localRequestResponePair.request instanceof GetAppUpdateRequest)){
                continue;
            }
            onRequestSuccessed(paramInt, localRequestResponePair.request, localRequestResponePair.response);
        }

    }
  }

  @Override
  protected void onRequestFailed(int paramInt1, int paramInt2, List<RequestResponePair> paramList)
  {
      // Same dispatch as the success path, passing the error code to StatReporter and to the
      // single-struct failure callback.
      if ((paramList == null) || (this.requestId != paramInt1))
        return;
      for (RequestResponePair localRequestResponePair : paramList){
          if(localRequestResponePair==null){
              continue;
          }
          if((localRequestResponePair.request instanceof StatReportRequest)){
              StatReporter.getInstance().onRequestResult(paramInt1, paramInt2);
          }else{
              if((localRequestResponePair.request instanceof GetAppUpdateRequest)){
                  onRequestFailed(paramInt1, paramInt2, localRequestResponePair.request, localRequestResponePair.response);
              }
          }
      }
  }

  /**
   * Sends with no ignore list, no auto-download list and no incremental extra. Unlike
   * sendUpdateRequest, it uses the stored server time without requiring cached updates, and it
   * does not record the returned id.
   */
  public int sendSimpleUpdateRequest(ArrayList<AppInfoForUpdate> paramArrayList, LbsData paramcaheinfo, byte paramByte, int paramInt)
  {
    GetAppUpdateRequest localRequestHead = new GetAppUpdateRequest();
    localRequestHead.requestType = paramByte;
    localRequestHead.appInfoList = paramArrayList;
    localRequestHead.ignoreList = null;
    localRequestHead.autoDownloadList = null;
    if ((paramcaheinfo != null))
      localRequestHead.lbsData = paramcaheinfo;
    ClientStatus localClientStatus = new ClientStatus();
    localClientStatus.launchType = paramInt;
    localClientStatus.statusExtra = AppConfig.getInstance().getStatusExtra();
    localRequestHead.clientStatus = localClientStatus;
    if (System.currentTimeMillis() - AppConfig.getInstance().getLong("app_update_full_response_time", 0L) >= AppConfig.getInstance().getLong("key_app_update_full_response_valid_time", 7200000L))
      localRequestHead.lastResponseTime = 0L;
    else
      localRequestHead.lastResponseTime = (AppConfig.getInstance().getLong("app_update_response_server_time", 0L) / 1000L);
    localRequestHead.clientExtra = DeviceInfo.getClientExtra();
    return send(localRequestHead);
  }

  /**
   * Despite its name, all = true narrows the list to recent installs through filterRecentInstalls.
   * Returns null when nothing is left.
   */
  public static ArrayList<AppInfoForUpdate> getLocalUpdateApps(boolean all){
      ArrayList<AppInfoForUpdate> localArrayList;
      List<LocalApkInfo> localList = ApkManager.getInstance().getLocalApkInfos();
      LocalApkUtils.prepareApkInfos(localList);
      if(all){
          localList = filterRecentInstalls(localList);
      }
      if(localList ==null ||localList.isEmpty()){
          localArrayList=null;
      }else{
          localArrayList= toUpdateInfos(localList);
      }
      return  localArrayList;
  }

  public ArrayList<AppInfoForIgnore> getIgnoreList(){
      ArrayList<AppInfoForIgnore> ignoreList=new ArrayList<>();
      return ignoreList;
  }

  /**
   * Keeps non-null apps whose install date passes ApkFileCheck.isRecent and is at or after the
   * last all-apps upload success. Null input yields an empty list, not null.
   */
  public static List<LocalApkInfo> filterRecentInstalls(List<LocalApkInfo> localapkinfo){
      long l = AppConfig.getInstance().getLong("app_upload_all_succ_time", 0L);
      List<LocalApkInfo> localArrayList= new ArrayList<>();
      if(localapkinfo !=null){
          for (int i=0; i< localapkinfo.size();i++) {
              LocalApkInfo localAppUpdateInfo = localapkinfo.get(i);
              if((localAppUpdateInfo != null) && (ApkFileCheck.isRecent(localAppUpdateInfo.mInstallDate)) && localAppUpdateInfo.mInstallDate >=l){
                  localArrayList.add(localAppUpdateInfo) ;
              }
          }

      }
      return  localArrayList;
  }


  /**
   * paramList must be non-null. Null conversions are skipped, and order is kept.
   */
  public static ArrayList<AppInfoForUpdate> toUpdateInfos(List<LocalApkInfo> paramList)
  {
    ArrayList<AppInfoForUpdate> localArrayList= new ArrayList<AppInfoForUpdate>();
    Iterator<LocalApkInfo> localIterator = paramList.iterator();
    while (true){
        if(localIterator==null || !localIterator.hasNext())
                return localArrayList;
        AppInfoForUpdate localObject = toAppInfoForUpdate(localIterator.next());
        if(localObject != null)
          localArrayList.add(localObject);
    }

   }

  public static AppInfoForUpdate toAppInfoForUpdate(LocalApkInfo pkgInfo){
        if(pkgInfo ==null){
            return null;
        }
      AppInfoForUpdate appInfoForUpdate= new AppInfoForUpdate();
      // Exactly one identifier is set: appId when positive, otherwise packageName.
      if(pkgInfo.mAppid >0 ){
          appInfoForUpdate.appId=pkgInfo.mAppid;
      }else{
          appInfoForUpdate.packageName=pkgInfo.mPackageName;
      }
      appInfoForUpdate.versionCode=pkgInfo.mVersionCode;
      appInfoForUpdate.versionName=pkgInfo.mVersionName;
      if(pkgInfo.signature ==null)
          appInfoForUpdate.signature="";
      else
          appInfoForUpdate.signature=pkgInfo.signature;
      appInfoForUpdate.manifestMd5=pkgInfo.manifestMd5;
      appInfoForUpdate.appType=pkgInfo.getAppType();
      appInfoForUpdate.appName=pkgInfo.mAppName;
      appInfoForUpdate.launchCount=pkgInfo.launchCount;
      appInfoForUpdate.lastLaunchTime=pkgInfo.mLastLaunchTime;

      // If neither time is stored, both are 0 and any install date of at least -60000 counts as
      // recent. Example: success time 100,000 and install date 50,000 give 50,000 >= 40,000, so
      // the app is marked recent.
      long l1 = AppConfig.getInstance().getLong("app_update_response_succ_time", 0L);
      long l2 = AppConfig.getInstance().getLong("app_update_response_server_time", 0L);
      // installed within a minute before the last response or later
      if(pkgInfo.mInstallDate >= l1 - 60000 || pkgInfo.mInstallDate >= l2 - 60000){
          appInfoForUpdate.recentInstall=1;
      }else{
          appInfoForUpdate.recentInstall=0;
      }

      appInfoForUpdate.apkType =pkgInfo.getApkType();

      return appInfoForUpdate;

  }

  /**
   * Looks up the package in updateStore, which is refilled by every mergeUpdateInfos call.
   */
  public AppUpdateInfo getUpdateInfo(String paramString)
  {
    return this.updateStore.getUpdateInfo(paramString);
  }

  /**
   * Builds the B1 to B5 map (qua, phone guid, lastUpdateTime, retry limit, retry count) and passes
   * it with the event name to the reporting call.
   */
  public void reportUpdateSuccess(){
      HashMap<String, String> localHashMap = new HashMap<>();
      localHashMap.put("B1", Global.getQua());
      localHashMap.put("B2", Global.getPhoneGuidOrEmpty());
      localHashMap.put("B3", String.valueOf(lastUpdateTime));
      localHashMap.put("B4", String.valueOf(AppConfig.getInstance().getStartupRetryLimit()));
      localHashMap.put("B5", String.valueOf(AppConfig.getInstance().getStartupRetryCount()));
      com.tencent.beacon.event.a.a("StatAppUpdateResponseSuccess", true, 0L, 0L, localHashMap, true);
  }

  /**
   * Called after the retry count was raised, so B6 already includes this retry. B5 is the server's
   * ret code and B7 the current time in milliseconds.
   */
  public void reportUpdateFailRetry(int paramInt){
      HashMap<String, String> localHashMap = new HashMap<>();
      localHashMap.put("B1", Global.getQua());
      localHashMap.put("B2", Global.getPhoneGuidOrEmpty());
      localHashMap.put("B3", String.valueOf(lastUpdateTime));
      localHashMap.put("B4", String.valueOf(AppConfig.getInstance().getStartupRetryLimit()));
      localHashMap.put("B5", String.valueOf(paramInt));
      localHashMap.put("B6", String.valueOf(AppConfig.getInstance().getStartupRetryCount()));
      localHashMap.put("B7", String.valueOf(System.currentTimeMillis()));
      com.tencent.beacon.event.a.a("StatAppUpdateResponseFailRetry", true, 0L, 0L, localHashMap, true);
  }

}
