/*
 * Turns one StatAppInstallWithDetail into a flat string map with keys B1 to B47 and passes it to
 * com.tencent.beacon.event.a.a under the name "StatAppInstallLog".
 * StatAppInstallManager.reportAsync starts it on a temporary thread, so the map is built off the
 * caller's thread. B1 to B42 copy global identifiers and fields of the install record. B43 to B47
 * carry the detail entries, each rendered by the manager's detailToString and placed in a slot
 * according to its type.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.Global;
import com.tencent.huanji.protocol.jce.StatAppInstall;
import com.tencent.huanji.st.model.AppInstallDetail;
import com.tencent.huanji.st.model.StatAppInstallWithDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InstallDetailLogTask
  implements Runnable
{
  /**
   * Used only for detailToString, which renders each detail as "type,time,result,value;".
   */
  final StatAppInstallManager manager;
  /**
   * The task uses this reference directly instead of looking it up in the manager's map. So when
   * the manager removes its entry right after starting the task, what gets logged is unaffected.
   */
  final StatAppInstallWithDetail detail;

  InstallDetailLogTask(StatAppInstallManager manager, StatAppInstallWithDetail detail)
  {
    this.manager = manager;
    this.detail = detail;
  }

  public void run()
  {
    // Nothing is logged unless the wrapper, its install record and its detail list are all
    // present.
    if ((this.detail != null) && (this.detail.install != null) && (this.detail.details != null))
    {
      StatAppInstall install = this.detail.install;
      Map paramsMap = new HashMap();
      paramsMap.put("B1", Global.getQua());
      paramsMap.put("B2", Global.getPhoneGuidOrEmpty());
      paramsMap.put("B3", install.packageName);
      paramsMap.put("B4", String.valueOf(install.reportTime));
      paramsMap.put("B5", String.valueOf(install.isSllUpdated));
      paramsMap.put("B6", String.valueOf(install.pkgStatus));
      paramsMap.put("B7", String.valueOf(install.installStatus));
      paramsMap.put("B8", String.valueOf(install.result));
      paramsMap.put("B9", String.valueOf(install.installType));
      paramsMap.put("B10", String.valueOf(install.installSource));
      paramsMap.put("B11", install.apkMd5);
      paramsMap.put("B12", String.valueOf(install.versionCode));
      paramsMap.put("B13", String.valueOf(install.apkId));
      paramsMap.put("B14", String.valueOf(install.libId));
      paramsMap.put("B15", install.detailValue);
      paramsMap.put("B16", String.valueOf(install.sid));
      paramsMap.put("B17", install.callerPackageName);
      paramsMap.put("B18", install.signature);
      paramsMap.put("B19", install.reservedInfo);
      paramsMap.put("B20", String.valueOf(install.appType));
      paramsMap.put("B21", install.channelId);
      paramsMap.put("B22", String.valueOf(install.gradeVer));
      paramsMap.put("B23", install.packageUrl);
      // Becomes "id-subId", or an empty string when sourceInfo is null.
      paramsMap.put("B24", install.sourceInfo != null ? install.sourceInfo.id + "-" + install.sourceInfo.subId : "");
      paramsMap.put("B25", String.valueOf(install.sessionId));
      paramsMap.put("B26", install.savePath);
      paramsMap.put("B27", String.valueOf(install.reservedCode));
      paramsMap.put("B28", String.valueOf(install.uiType));
      paramsMap.put("B29", String.valueOf(install.innerApk));
      paramsMap.put("B30", install.sessionTag);
      paramsMap.put("B31", install.reservedData);
      paramsMap.put("B32", install.uin);
      paramsMap.put("B33", String.valueOf(install.saTag));
      paramsMap.put("B34", String.valueOf(install.returnTab));
      paramsMap.put("B35", String.valueOf(install.saSeq));
      paramsMap.put("B36", String.valueOf(install.apkFileSize));
      paramsMap.put("B37", String.valueOf(install.reservedFlag));
      paramsMap.put("B38", String.valueOf(install.reservedValue));
      paramsMap.put("B39", install.preInfo);
      paramsMap.put("B40", install.navTimestamp);
      paramsMap.put("B41", install.channelBuild);
      paramsMap.put("B42", install.packageUuid);
      String extractDetails = "";
      String downloadDetails = "";
      String installDetails = "";
      String uninstallDetails = "";
      String instResultDetails = "";
      List details = this.detail.details;
      if ((details != null) && (!details.isEmpty()))
        for (int i = 0; i < details.size(); i++)
        {
          AppInstallDetail detail = (AppInstallDetail)details.get(i);
          // Null entries in the list are skipped.
          String detailValue = null;
          if (detail != null)
          {
            detailValue = this.manager.detailToString(detail);
            // Types 0 to 3 each fill one slot, and a later entry of the same type replaces an
            // earlier one. Type -10 entries are appended to each other: "-10,5,0,a;" then
            // "-10,6,1,b;" give "-10,5,0,a;-10,6,1,b;". Any other type is ignored.
            switch (detail.type)
            {
            case 0:
              downloadDetails = detailValue;
              break;
            case 1:
              extractDetails = detailValue;
              break;
            case 2:
              installDetails = detailValue;
              break;
            case 3:
              uninstallDetails = detailValue;
              break;
            case -10:
              instResultDetails = instResultDetails + detailValue;
            }
          }
        }
      // A slot with no matching detail is sent as an empty string.
      paramsMap.put("B43", instResultDetails);
      paramsMap.put("B44", installDetails);
      paramsMap.put("B45", extractDetails);
      paramsMap.put("B46", downloadDetails);
      paramsMap.put("B47", uninstallDetails);
      com.tencent.beacon.event.a.a("StatAppInstallLog", true, 0L, 0L, paramsMap, true);
    }
  }
}
