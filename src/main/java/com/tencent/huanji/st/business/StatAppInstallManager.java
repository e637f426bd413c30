/*
 * Tracks the statistics record of each app install from creation to final result. Pending records
 * live in mDetailMap under AppHelper.buildKey(package, versionCode). createInstall adds an entry,
 * addDetail appends step details to it, and updateInstallResult finalises, reports and removes it.
 * Each report goes both to the inherited event dispatcher and to an asynchronous
 * InstallDetailLogTask. saveToDb stores a pending record in InstallLogTable. collectReports later
 * reads rows older than six minutes, decides success by checking the installed version, and merges
 * them into one StatReportItem of type 5.
 */
package com.tencent.huanji.st.business;

import android.text.TextUtils;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadType;
import com.tencent.huanji.download.SimpleDownloadInfo.UIType;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.db.model.InstallLogRecord;
import com.tencent.huanji.db.table.InstallLogTable;
import com.tencent.huanji.localres.BaseApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.protocol.StatJceSerializer;
import com.tencent.huanji.protocol.jce.StatAppInstall;
import com.tencent.huanji.protocol.jce.StatReportItem;
import com.tencent.huanji.st.STConfig;
import com.tencent.huanji.st.STSerializer;
import com.tencent.huanji.st.StatReportBatch;
import com.tencent.huanji.st.StatReportHelper;
import com.tencent.huanji.st.model.AppInstallDetail;
import com.tencent.huanji.st.model.StatAppInstallWithDetail;
import com.tencent.huanji.utils.AppHelper;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.ByteArrayBuffer;

public class StatAppInstallManager extends BaseSTManagerV2
{
  /**
   * Created by the first getInstance call.
   */
  public static StatAppInstallManager instance = null;
  public final String appInstallLogName = "StatAppInstallLog";
  public final String detailLogName = "StatAppInstallDetailLog";
  /**
   * Pending records, keyed by AppHelper.buildKey(packageName, versionCode). A concurrent map, so
   * adds, reads and removals from different threads need no outside locking.
   */
  public ConcurrentHashMap<String, StatAppInstallWithDetail> mDetailMap = null;
  public BaseApkCallback apkCallback;

  public static synchronized StatAppInstallManager getInstance()
  {
    if (instance == null)
      instance = new StatAppInstallManager();
    return instance;
  }

  public StatAppInstallManager()
  {
    // Constructing the manager registers this callback with ApkManager, so the first getInstance
    // call also does that registration.
    this.apkCallback = new InstallApkCallback(this);
    this.mDetailMap = new ConcurrentHashMap<>();
    ApkManager.getInstance().registerApkCallback(this.apkCallback);
  }

  public byte mapInstallType(int installType)
  {
    // Keeps 1, 2 and 3 unchanged and maps every other value to 0. For example, 2 gives 2 and 5
    // gives 0.
    int value = 0;
    switch (installType)
    {
    case 1:
      value = 1;
      break;
    case 2:
      value = 2;
      break;
    case 3:
      value = 3;
      break;
    }
    return (byte)value;
  }

  public StatAppInstallWithDetail getDetail(String pkgName, int versionCode)
  {
    StatAppInstallWithDetail detail = null;
    // Returns null for an empty package name or when no pending record exists for that package and
    // version.
    if (!TextUtils.isEmpty(pkgName))
    {
      String key = AppHelper.buildKey(pkgName, versionCode);
      if (this.mDetailMap.containsKey(key))
        detail = (StatAppInstallWithDetail)this.mDetailMap.get(key);
    }
    return detail;
  }

  public StatAppInstall getInstall(String pkgName, int versionCode)
  {
    StatAppInstall install = null;
    if (!TextUtils.isEmpty(pkgName))
    {
      StatAppInstallWithDetail detail = getDetail(pkgName, versionCode);
      if (detail != null)
        install = detail.install;
    }
    return install;
  }

  public List<AppInstallDetail> getDetails(String pkgName, int versionCode)
  {
    List<AppInstallDetail> details = null;
    if (!TextUtils.isEmpty(pkgName))
    {
      StatAppInstallWithDetail detail = getDetail(pkgName, versionCode);
      if (detail != null)
        details = detail.details;
    }
    return details;
  }

  public void removeDetail(String pkgName, int versionCode)
  {
    if (!TextUtils.isEmpty(pkgName))
    {
      String key = AppHelper.buildKey(pkgName, versionCode);
      this.mDetailMap.remove(key);
    }
  }

  /**
   * Builds a record from download info. result is 0 on success and 1 on failure. pkgStatus is 1
   * when ApkManager has local APK info for the app id. The download's launchId is passed as saSeq.
   */
  public void recordInstall(ApkDownloadInfo appDownloadInfo, byte installType, boolean isSuccess, int apkFileSize)
  {
    if (appDownloadInfo != null)
    {
      LocalApkInfo localApkInfo = ApkManager.getInstance().getLocalApkInfo(appDownloadInfo.appId);
      createInstall(appDownloadInfo.packageName, appDownloadInfo.versionCode, appDownloadInfo.isSllUpdated(), installType, isSuccess ? (byte)0 : (byte)1, localApkInfo != null ? (byte)1 : (byte)0, appDownloadInfo.statInfo.installSource, appDownloadInfo.statInfo.apkMd5, appDownloadInfo.appId, appDownloadInfo.apkId, appDownloadInfo.statInfo.sid, appDownloadInfo.statInfo.callerPackageName, appDownloadInfo.channelId, appDownloadInfo.statInfo.gradeVer, appDownloadInfo.statInfo.packageUrl, appDownloadInfo.statInfo.packageSignature, 0L, appDownloadInfo.statInfo.navTimestamp, appDownloadInfo.uiType, appDownloadInfo.downloadType, 0L, appDownloadInfo.statInfo.saTag, appDownloadInfo.launchId, appDownloadInfo.statInfo.returnTab, appDownloadInfo.statInfo.uin, appDownloadInfo.statInfo.savePath, appDownloadInfo.statInfo.preInfo, appDownloadInfo.statInfo.packageUuid, appDownloadInfo.filePath, apkFileSize);
    }
  }

  /**
   * Does nothing for an empty package name. Otherwise it creates a fresh record with installStatus
   * 4, replacing any pending record for the same package and version, then dispatches and logs it
   * at once.
   */
  public void createInstall(String pkgName, int versionCode, boolean isSllUpdated, byte installType, byte result, byte pkgStatus, int installSource, String apkMd5, long apkId, long libId, String sid, String callerPackageName, String channelId, int gradeVer, String packageUrl, byte[] packageSignature, long navVersion, String navTimestamp, UIType uiType, DownloadType downloadType, long saName, String saTag, long saSeq, int returnTab, String uin, String savePath, String preInfo, String packageUuid, String apkPath, int apkFileSize)
  {
    if (!TextUtils.isEmpty(pkgName))
    {
      StatAppInstall install = new StatAppInstall();
      install.packageName = pkgName;
      install.versionCode = versionCode;
      StatAppInstallWithDetail detail = new StatAppInstallWithDetail();
      detail.packageName = pkgName;
      detail.versionCode = versionCode;
      detail.install = install;
      String key = AppHelper.buildKey(pkgName, versionCode);
      this.mDetailMap.put(key, detail);
      // Synchronized on each call; addDetail appends to this list and the report paths iterate it.
      detail.details = Collections.synchronizedList(new ArrayList<>());
      install.isSllUpdated = isSllUpdated;
      install.installStatus = 4;
      install.installType = installType;
      install.result = result;
      install.pkgStatus = pkgStatus;
      install.installSource = installSource;
      install.apkMd5 = apkMd5;
      install.apkId = apkId;
      install.libId = libId;
      install.callerPackageName = callerPackageName;
      // sid and saTag arrive as strings and are parsed to numbers by StringUtils.
      install.sid = StringUtils.parseLong(sid);
      install.saTag = StringUtils.parseInt(saTag);
      install.channelId = channelId;
      install.gradeVer = gradeVer;
      install.packageUrl = packageUrl;
      install.preInfo = preInfo;
      install.packageSignature = packageSignature;
      install.navTimestamp = navTimestamp;
      install.sessionTag = STConfig.sessionTag;
      install.returnTab = returnTab;
      install.saSeq = saSeq;
      install.sessionId = STConfig.sessionId;
      install.savePath = savePath;
      // When no packageUuid is given, the fixed prefix is followed by the hash code of
      // "packageName_versionCode", such as "com.example_12". The same package and version
      // therefore always yield the same value.
      install.packageUuid = (TextUtils.isEmpty(packageUuid) ? "yyb_i_" + (install.packageName + "_" + install.versionCode).hashCode() : packageUuid);
      install.sourceInfo = getSourceInfo();
      install.uiType = uiType.ordinal();
      install.uin = uin;
      install.apkFileSize = apkFileSize;
      install.channelBuild = (Global.getChannelName() + "_" + Global.getBuildNo());
      install.reportTime = STSerializer.getCurrentTime();
      // Only for a record about this app itself: releaseType is 2 for an official build and 1
      // otherwise. It also records the host version code and the stored newest build number,
      // defaulting to 0.
      if (install.packageName.equals(AstApp.getApp().getPackageName()))
      {
        install.releaseType = ((byte)(Global.isOfficial() ? 2 : 1));
        install.hostVersionCode = Global.getVersionCode();
        install.newestBuildNo = AppConfig.getInstance().getInt("update_newest_buildno", 0);
      }
      // fileSize is set only when a path is given and the file exists; otherwise it keeps its
      // default.
      if (!TextUtils.isEmpty(apkPath))
      {
        File saveFile = new File(apkPath);
        if (saveFile.exists())
          install.fileSize = saveFile.length();
      }
      dispatchInstall(detail);
      reportAsync(detail);
    }
  }

  public void addDetail(String packageName, int versionCode, byte detailType, byte result, String detailValue)
  {
    // Ignored unless a pending record with an install exists for that package and version. Details
    // are kept in insertion order.
    if ((!TextUtils.isEmpty(packageName)) && (getInstall(packageName, versionCode) != null))
    {
      List<AppInstallDetail> details = getDetails(packageName, versionCode);
      if (details != null)
      {
        AppInstallDetail detail = new AppInstallDetail();
        detail.type = detailType;
        detail.time = STSerializer.getCurrentTime();
        detail.result = result;
        detail.value = detailValue;
        details.add(detail);
      }
    }
  }

  /**
   * The uuid argument is used as the package name, both for the map key and for the ApkManager
   * lookup.
   */
  public void updateInstallResult(String uuid, int versionCode, byte installType, byte result, String entranceId, boolean isInnerApk)
  {
    if (!TextUtils.isEmpty(uuid))
    {
      StatAppInstallWithDetail detailUnit = getDetail(uuid, versionCode);
      if (detailUnit != null)
      {
        StatAppInstall install = detailUnit.install;
        if (install != null)
        {
          List details = detailUnit.details;
          if (details != null)
          {
            // Joins detail values with ";" and then passes the result through
            // StringUtils.removeWhitespace. Values "a" and "b" give "a;b;" before that step, and a
            // null value adds "null;".
            String detailValue = "";
            for (int i = 0; i < details.size(); i++)
            {
              AppInstallDetail detail = (AppInstallDetail)details.get(i);
              if (detail != null)
                detailValue = detailValue + detail.value + ";";
            }
            install.reportTime = STSerializer.getCurrentTime();
            install.installStatus = result;
            install.detailValue = StringUtils.removeWhitespace(detailValue);
            install.innerApk = (isInnerApk ? (byte)1 : (byte)0);
            // A result of 1 adds the installed APK's signature and app type when ApkManager knows
            // the package.
            if (result == 1)
            {
              LocalApkInfo localApkInfo = ApkManager.getInstance().getLocalApkInfo(uuid);
              if (localApkInfo != null)
              {
                install.signature = localApkInfo.signature;
                install.appType = localApkInfo.getAppType();
              }
            }
            // The finished record is dispatched and logged before it is removed. The log task
            // holds its own reference, so the removal does not affect it.
            dispatchInstall(detailUnit);
            reportAsync(detailUnit);
            removeDetail(uuid, versionCode);
          }
        }
      }
    }
  }

  /**
   * Type 5 tags install records in dispatches, database rows and report items.
   */
  public byte getSTType()
  {
    return 5;
  }

  public void flush()
  {
  }

  public void saveToDb(String appPkg, int actionCode, byte installType)
  {
    // Only install types 0 and 3 are stored, and actionCode serves as the version code in the
    // lookup key.
    if ((!TextUtils.isEmpty(appPkg)) && ((installType == 0) || (installType == 3)))
    {
      StatAppInstallWithDetail detail = getDetail(appPkg, actionCode);
      if (detail != null)
      {
        StatAppInstall install = getInstall(appPkg, actionCode);
        if (install != null)
        {
          install.reportTime = STSerializer.getCurrentTime();
          install.innerApk = 1;
          try
          {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Java serialisation of the whole wrapper, details included, which collectReports
            // reads back with ObjectInputStream. An IOException only prints a stack trace, and
            // nothing is stored.
            objectOutputStream.writeObject(detail);
            byte[] detailBytes = byteArrayOutputStream.toByteArray();
            com.tencent.huanji.db.table.InstallLogTable.getInstance().insert(getSTType(), appPkg, actionCode, installType, detailBytes);
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public ArrayList<StatReportItem> collectReports()
  {
    ArrayList<StatReportItem> reportList = new ArrayList<>();
    // Takes only rows older than 360000 ms (six minutes), at most 20 per call.
    long intervalTime = System.currentTimeMillis() - 360000L;
    List records = InstallLogTable.getInstance().queryBefore(intervalTime, 20);
    if ((records != null) && (records.size() != 0))
    {
      byte stType = getSTType();
      List keys = new ArrayList();
      List deleteRecordKeys = new ArrayList();
      List installList = new ArrayList();
      Iterator iterator = records.iterator();
      while (iterator.hasNext())
      {
        InstallLogRecord record = (InstallLogRecord)iterator.next();
        try
        {
          StatAppInstallWithDetail installWithDetail = null;
          StatAppInstall install = null;
          // The id is queued for deletion before parsing, so a row that fails to deserialise is
          // still deleted. Only rows that parse with an install are added to keys.
          deleteRecordKeys.add(Long.valueOf(record.id));
          ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record.data);
          ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
          installWithDetail = (StatAppInstallWithDetail)objectInputStream.readObject();
          if (installWithDetail != null)
          {
            install = installWithDetail.install;
            if (install != null)
            {

              // Success means the package at that version is installed or updated. The result
              // becomes a final detail with the row's installType and an empty value, and sets
              // installStatus to 0 on success or 1 otherwise.
              boolean isSuccess = isApkAvailable(install.packageName, install.versionCode);
              AppInstallDetail detailUnit = new AppInstallDetail();
              detailUnit.type = record.installType;
              detailUnit.time = STSerializer.getCurrentTime();
              detailUnit.result = (isSuccess ? (byte)0 : (byte)1);
              detailUnit.value = "";
              List details = installWithDetail.details;
              details.add(detailUnit);
              keys.add(Long.valueOf(record.id));
              String detailValue = "";
              for (int i = 0; i < details.size(); i++)
              {
                AppInstallDetail detail = (AppInstallDetail)details.get(i);
                if (detail != null)
                  detailValue = detailValue + detail.value + ";";
              }
              install.reportTime = STSerializer.getCurrentTime();
              install.installStatus = (isSuccess ? (byte)0 : (byte)1);
              install.detailValue = StringUtils.removeWhitespace(detailValue);
              byte[] data = StatJceSerializer.serialize(install);
              installList.add(data);
              ApkDownloadInfo info = DownloadProxy.getInstance().findApkTaskByVersion(install.packageName, install.versionCode);
              if ((info != null) && (!TextUtils.isEmpty(info.filePath)))
              {
                File instFile = new File(info.filePath);
                if (instFile.exists())
                  install.fileSize = instFile.length();
              }
              // reportDetailLog looks up the in-memory map, so it sends only while this package
              // and version are still pending there. The removeDetail after it drops that entry.
              reportDetailLog(install.packageName, install.versionCode, (byte)0, install.installStatus, "");
              reportAsync(installWithDetail);
              removeDetail(install.packageName, install.versionCode);
            }
          }
        }
        catch (Exception exp)
        {
          exp.printStackTrace();
        }
      }
      // Every row read is deleted. A report item is returned whenever rows were found, even if
      // none parsed; in that case its data is merged from an empty list.
      InstallLogTable.getInstance().delete(deleteRecordKeys);
      StatReportItem install_report = new StatReportItem();
      install_report.type = stType;
      install_report.data = STSerializer.mergeRecords(installList);
      install_report.info = StatReportHelper.getReportInfo();
      StatReportBatch installBatch = new StatReportBatch();
      installBatch.item = install_report;
      // recordIds are set on the batch, but only the item is returned.
      installBatch.recordIds = keys;
      reportList.add(installBatch.item);
      if (eventDispatcher != null)
        eventDispatcher.dispatchBatch(stType, installList);
    }
    return reportList;
  }

  public boolean isApkAvailable(String pkg, int version)
  {
    // An empty package name gives false without consulting ApkIntegrityChecker.
    return (!TextUtils.isEmpty(pkg)) && ((ApkIntegrityChecker.isInstalled(pkg, version)) || (ApkIntegrityChecker.isUpdated(pkg, version)));
  }

  /**
   * Sends a short detail event only for a pending record. The boolean passed along is true only
   * when actionStatus is 0.
   */
  public void reportDetailLog(String appPkg, int versionCode, byte actionType, byte actionStatus, String extendedParam)
  {
    if (!TextUtils.isEmpty(appPkg))
    {
      StatAppInstall install = getInstall(appPkg, versionCode);
      if (install != null)
      {
        Map paramsMap = new HashMap();
        paramsMap.put("B1", Global.getQua());
        paramsMap.put("B2", Global.getPhoneGuidOrEmpty());
        paramsMap.put("B3", install.packageName);
        paramsMap.put("B4", String.valueOf(install.versionCode));
        paramsMap.put("B5", install.packageUuid);
        paramsMap.put("B6", String.valueOf(STSerializer.getCurrentTime()));
        paramsMap.put("B7", String.valueOf(actionType));
        paramsMap.put("B8", String.valueOf(actionStatus));
        paramsMap.put("B9", extendedParam);
        com.tencent.beacon.event.a.a("StatAppInstallDetailLog", actionStatus == 0, 0L, 0L, paramsMap, true);
      }
    }
  }

  public void dispatchInstall(StatAppInstallWithDetail installData)
  {
    if ((installData != null) && (installData.install != null) && (installData.details != null))
    {
      StatAppInstall installObj = installData.install;
      // Only the install is serialised; the details are not part of the dispatched bytes.
      byte[] reportByteArray = StatJceSerializer.serialize(installData.install);
      // length prefix followed by the serialized record
      byte[] countArray = AppHelper.toBytes(reportByteArray.length);
      // Initial capacity is the record length plus 4 for the prefix, so a 120-byte record gives
      // 124.
      ByteArrayBuffer byteBuf = new ByteArrayBuffer(reportByteArray.length + 4);
      byteBuf.append(countArray, 0, countArray.length);
      byteBuf.append(reportByteArray, 0, reportByteArray.length);
      if (eventDispatcher != null)
        eventDispatcher.dispatch(getSTType(), byteBuf.buffer());
    }
  }

  public void reportAsync(StatAppInstallWithDetail installData)
  {
    // Each call starts a new InstallDetailLogTask through TemporaryThreadManager.
    TemporaryThreadManager.get().start(new InstallDetailLogTask(this, installData));
  }

  public String detailToString(AppInstallDetail detail)
  {
    // Returns null for a null detail, otherwise "type,time,result,value;", such as "2,1000,0,ok;".
    String detailInfo = null;
    if (detail != null)
      detailInfo = new StringBuilder().append(detail.type).append(",").append(detail.time).append(",").append(detail.result).append(",").append(detail.value).append(";").toString();
    return detailInfo;
  }
}
