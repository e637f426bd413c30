/*
 * Implements com.tencent.feedback.eup.b to supply extra text when a crash occurs. The six-argument
 * b ignores its crash parameters and builds "key:value" lines from global app state, device info
 * and JVM memory figures. The six-argument a supplies no bytes. cleanLogs links the other two
 * hooks: the single-argument b runs the log cleaner only while it is true, and the nine-argument a
 * sets it back to false.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.account.AccountManager2;
import com.tencent.huanji.utils.ApkFileCheck;
import com.tencent.huanji.utils.DeviceInfo;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.LogCleaner;

final class CrashReportCallback implements com.tencent.feedback.eup.b
{
  /**
   * Public so other code can request a log clean-up.
   */
  public boolean cleanLogs = false;

  public void a(boolean isNativeCrash)
  {
  }

  public byte[] a(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int signalCode, long crashTime)
  {
    // Returns null, so no binary payload is added.
    return null;
  }

  public String b(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int signalCode, long crashTime)
  {
    StringBuffer buf = new StringBuffer();
    buf.append("deviceInfo").append(":").append(DeviceInfo.getSummary()).append("\n");
    buf.append("qua").append(":").append(Global.getQua()).append("\n");
    // Holds "activitySimpleName,runningState", with the name left out when no activity is current.
    // It is not written to buf here but added to the contact line below.
    StringBuilder builder = new StringBuilder();
    if (AstApp.getCurrentActivity() != null)
      builder.append(AstApp.getCurrentActivity().getClass().getSimpleName());
    builder.append(",").append(AstApp.getRunningState());
    buf.append("versionName").append(":").append(Global.getAppVersionName() + "\n");
    AppConst.IdentityType identityType = AccountManager2.getInstance().getIdentityType();
    StringBuffer sb = new StringBuffer();
    // The contact line starts with "wx:" or "qq:" for those login types and with the channel
    // string otherwise. For example, a WX login in an activity named MainActivity gives
    // "wx:--MainActivity,<state>", plus "--<loader>" when a context class loader exists.
    if (identityType == AppConst.IdentityType.WX)
      sb.append("wx:");
    else if (identityType == AppConst.IdentityType.MOBILEQ)
      sb.append("qq:");
    else
      sb.append(Global.getChannel());
    sb.append("--");
    sb.append(builder.toString());
    // Exceptions from reading the class loader are swallowed, so the text is still produced.
    try
    {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      if (classLoader != null)
      {
        sb.append("--");
        sb.append(classLoader.toString());
      }
    }
    catch (SecurityException ignored)
    {
    }
    catch (Exception ignored)
    {
    }
    buf.append("contact").append(":").append(sb.toString() + "\n");
    buf.append("uuid").append(":").append(Global.getDexCrc() + "\n");
    // Writes 0 when createTime is not positive.
    buf.append("appliationCreateTime").append(":").append(AstApp.createTime > 0L ? ApkFileCheck.formatTime(Long.valueOf(AstApp.createTime)) : Integer.valueOf(0)).append("\n");
    // Uses the current time, not the crashTime argument.
    buf.append("crashTime").append(":").append(ApkFileCheck.formatNow() + "\n");
    String maxMemory = FileSizeFormatter.format(Runtime.getRuntime().maxMemory());
    String totalMemory = FileSizeFormatter.format(Runtime.getRuntime().totalMemory());
    String freeMemory = FileSizeFormatter.format(Runtime.getRuntime().freeMemory());
    buf.append("vmMemory").append(":").append("maxMemory=" + maxMemory + ", totalMemory=" + totalMemory + ", freeMemory=" + freeMemory + "\n");
    return buf.toString();
  }

  public boolean b(boolean isNativeCrash)
  {
    try
    {
      // A Throwable from cleaning is swallowed, and true is returned on every path.
      if (this.cleanLogs)
      {
        LogCleaner logCleaner = new LogCleaner();
        LogCleaner.clean();
      }
      return true;
    }
    catch (Throwable ignored)
    {
    }
    return true;
  }

  public boolean a(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int signalCode, long crashTime, String extraType, String extraMessage, String extraData)
  {
    try
    {
      this.cleanLogs = false;
      return true;
    }
    catch (Throwable ignored)
    {
      this.cleanLogs = false;
    }
    return true;
  }
}
