/*
 * Builds a record for each patch task and reports it. createTask copies a TaskRequest into a
 * TaskInfo, or gives a new TaskInfo only a generated id when the request is null, and registers it
 * in taskMap. reportTask turns the task into a map of "B" keyed string values. It passes the map
 * by reflection to a static onUserAction method, then removes the task from taskMap even when the
 * call failed. buildReportParams also writes a readable summary of the task to a log file.
 */
package com.tencent.yybsdk.apkpatch.report;

import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.PatchInfo;
import com.tencent.yybsdk.apkpatch.utils.DeviceInfo;
import com.tencent.yybsdk.apkpatch.utils.EncodeUtils;
import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsReporter {
   /**
    * Static counter added to each id, so two ids made in the same millisecond still differ.
    */
   private static int sequence = 0;
   private static StatisticsReporter instance;
   /**
    * Tasks created but not yet reported, keyed by taskId.
    */
   private ConcurrentHashMap<String, TaskInfo> taskMap = new ConcurrentHashMap<String, TaskInfo>();

   private StatisticsReporter() {
   }

   public static StatisticsReporter getInstance() {
      if(instance == null) {
         instance = new StatisticsReporter();
      }

      return instance;
   }

   private synchronized String generateTaskId() {
      long now = System.currentTimeMillis();
      // Example: tempDir "t" and time 123 give "t_123-0", then "t_123-1" on the next call.
      StringBuilder builder = (new StringBuilder()).append(PatchInfo.tempDir).append("_").append(now).append("-");
      int number = sequence++;
      return builder.append(number).toString();
   }

   private HashMap<String, String> buildReportParams(TaskInfo task) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("B1", task.taskId);
      params.put("B2", "" + PatchInfo.versionCode);
      // Free text values are URL-encoded as UTF-8; an empty value, or a failed encoding, leaves
      // its key out of the map.
      if(!TextUtils.isEmpty(PatchInfo.outputDir)) {
         try {
            params.put("B3", URLEncoder.encode(PatchInfo.outputDir, "UTF-8"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      params.put("B4", "100");
      if(!TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceName())) {
         try {
            params.put("B5", URLEncoder.encode(DeviceInfo.getInstance().getDeviceName(), "UTF-8"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      params.put("B6", task.packageName);
      params.put("B7", "" + task.versionCode);
      params.put("B8", "" + task.oldVersionCode);
      params.put("B9", "" + task.updateType);
      params.put("B10", task.versionName);
      params.put("B11", "" + task.patchType);
      params.put("B12", task.channel);
      params.put("B13", "" + task.downloadStartTime);
      params.put("B14", "" + task.downloadEndTime);
      params.put("B15", "" + task.totalSize);
      params.put("B16", "" + task.downloadedSize);
      params.put("B17", "" + task.patchedSize);
      params.put("B18", "" + task.apkSize);
      params.put("B19", "" + task.patchSize);
      params.put("B20", "" + task.startTime);
      params.put("B21", "" + task.endTime);
      params.put("B22", "" + task.patchStep);
      params.put("B23", "" + task.retryCount);
      params.put("B24", "" + task.freeSpace);
      params.put("B25", "" + task.errorCode);
      String encodedMsg = "";
      if(!TextUtils.isEmpty(task.errorMessage)) {
         try {
            encodedMsg = URLEncoder.encode(task.errorMessage, "UTF-8");
            // The limit applies to the encoded text; e.g. 1200 plain ASCII letters encode to 1200
            // characters and are cut to 1000.
            if(encodedMsg.length() > 1000) {
               encodedMsg = encodedMsg.substring(0, 1000);
            }

            params.put("B26", encodedMsg);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      params.put("B27", "" + task.algorithm);
      params.put("B29", "" + DeviceInfo.getInstance().getDeviceType());
      params.put("B31", "" + task.resultCode);
      params.put("B32", task.source);
      if(!TextUtils.isEmpty(PatchInfo.tempDir)) {
         try {
            params.put("B33", URLEncoder.encode(PatchInfo.tempDir, "UTF-8"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      params.put("B34", EncodeUtils.encode(task.baseApkDigest));
      params.put("B37", task.url);
      String patchedMd5 = "";
      // Only a successful run (resultCode 0) reports the patched digest and the two timings.
      // Example: start 1000, end 4000, download end 2500 gives B46 3000 and B47 1500. On failure
      // patchedMd5 stays "".
      if(task.resultCode == 0) {
         patchedMd5 = EncodeUtils.encode(task.patchApkCutEocdDigest);
         params.put("B38", patchedMd5);
         params.put("B46", "" + (task.endTime - task.startTime));
         params.put("B47", "" + (task.endTime - task.downloadEndTime));
      }

      params.put("B45", task.extra);
      params.put("B48", task.serverApkCutEocdMd5);
      // serverApkCutEocdMd5 must not be null, or this throws NullPointerException. When called
      // from reportTask, that exception is caught and nothing is reported.
      boolean md5Matched = task.serverApkCutEocdMd5.equals(patchedMd5);
      params.put("B49", md5Matched ? "1" : "0");
      Logger.log("StatisticsManager", params.toString());
      StringBuilder logBuilder = (new StringBuilder()).append("ApkPatchLog :");
      // costTime and feelTime are logged even for failed runs, and the Date fields render the
      // stored epoch milliseconds.
      String detail = "\n {mPackageName:" + task.packageName + ",\n mAlgorithm:" + task.algorithm + ",\n mDownloadStartTime:" + new Date(task.downloadStartTime) + ",\n mDownloadEndTime:" + new Date(task.downloadEndTime) + ",\n mStartTime:" + new Date(task.startTime) + ",\n mEndTime:" + new Date(task.endTime) + ",\n costTime:" + (task.endTime - task.startTime) + ",\n feelTime:" + (task.endTime - task.downloadEndTime) + ",\n SeverApkCutEocdMd5:" + task.serverApkCutEocdMd5 + ",\n PatchApkCutEocdMd5:" + patchedMd5 + ",\n MD5Check:" + task.serverApkCutEocdMd5.equals(patchedMd5) + ",\n url:" + task.url + ",\n mErrorCode:" + task.errorCode + ",\n mResultCode:" + task.resultCode + ",\n encodeMsg:" + encodedMsg + ",";
      logBuilder = logBuilder.append(detail);
      Logger.writeLog("TMUpdateSDKTaskInfo", "apkupdate.log", logBuilder.append("}").toString());
      return params;
   }

   /**
    * A request with a taskId already in taskMap replaces the task registered earlier under that
    * id.
    */
   public TaskInfo createTask(TaskRequest request) {
      TaskInfo task = new TaskInfo();
      if(request != null) {
         task.taskId = request.taskId;
         task.packageName = request.packageName;
         task.versionCode = request.versionCode;
         task.oldVersionCode = request.oldVersionCode;
         task.updateType = request.updateType;
         task.versionName = request.versionName;
         task.patchType = request.patchType;
         task.channel = request.channel;
         task.patchSize = request.patchSize;
         task.apkSize = request.apkSize;
         // The total size starts as the full apk size.
         task.totalSize = request.apkSize;
         task.source = request.source;
         task.patchPath = request.patchPath;
         task.oldApkPath = request.oldApkPath;
         task.newApkPath = request.newApkPath;
         task.url = request.url;
         task.extra = request.extra;
      } else {
         task.taskId = this.generateTaskId();
      }

      this.taskMap.put(task.taskId, task);
      return task;
   }

   public void reportTask(TaskInfo task) {
      if(task != null) {
         String eventName = "TMUpdateSDKTaskInfo";
         // Elapsed time and size are always sent as 0; the timings travel inside the parameter
         // map.
         long elapse = 0L;
         long size = 0L;
         boolean success;
         if(task.resultCode == 0) {
            success = true;
         } else {
            success = false;
         }

         try {
            // The class is looked up by name at call time. Any failure in the lookup, in
            // buildReportParams or in the call itself is caught below.
            Class<?> beaconClass = Class.forName("com.tencent.beacon.event.a");
            Class<?>[] paramTypes = new Class<?>[6];
            paramTypes[0] = String.class;
            paramTypes[1] = Boolean.TYPE;
            paramTypes[2] = Long.TYPE;
            paramTypes[3] = Long.TYPE;
            paramTypes[4] = Map.class;
            paramTypes[5] = Boolean.TYPE;
            // Needs a method with exactly the signature (String, boolean, long, long, Map,
            // boolean). It is invoked with a null receiver, so it must be static.
            Method method = beaconClass.getDeclaredMethod("onUserAction", paramTypes);
            Object[] args = new Object[]{eventName, Boolean.valueOf(true), Long.valueOf(elapse), Long.valueOf(size), this.buildReportParams(task), Boolean.valueOf(success)};
            method.invoke((Object)null, args);
         } catch (Throwable e) {
            // Beacon SDK missing or the report failed: nothing is reported.
         }

         // The task leaves taskMap whatever the report outcome was.
         this.taskMap.remove(task.taskId);
      }

   }
}
