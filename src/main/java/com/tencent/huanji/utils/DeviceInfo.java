/*
 * Static device facts. init fills the screen fields once from the display metrics. The telephony
 * getters wrap every call, so a missing service, permission or API level yields an empty string. A
 * private preferences file keeps the last known ids, and Build and Settings values answer the
 * model and permission checks.
 */
package com.tencent.huanji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.huanji.AstApp;

/**
 * Facts about the device: screen, phone ids (empty where the system withholds them) and model
 * checks.
 */
public class DeviceInfo {
    private static final String PREFS_NAME = "device_info";

    /**
     * 0 until init runs; init stores the shorter side here whatever the rotation.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Screen size tag of the QUA, "width_height".
     */
    public static String deviceTag = "NA";
    /**
     * Density flag of the QUA, the screen dpi.
     */
    public static String deviceFlag = "NA";

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // min and max give portrait order: a 2340x1080 landscape screen becomes width 1080, height
        // 2340 and tag "1080_2340".
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        deviceTag = screenWidth + "_" + screenHeight;
        // For example, "440" for a 440 dpi screen.
        deviceFlag = String.valueOf(dm.densityDpi);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AstApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei() {
        try {
            TelephonyManager tm = telephony();
            // A SecurityException, e.g. without the phone-state permission, ends in the catch as
            // "".
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getSubscriberId() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEIs of SIM slots 0 and 1; an unreadable slot is empty.
     */
    @SuppressWarnings("MissingPermission")
    public static String[] getImeiList() {
        String[] list = new String[2];
        TelephonyManager tm = telephony();
        for (int slot = 0; slot < list.length; slot++) {
            try {
                // getImei(int) exists from API 26, so older systems get "" for each slot. Each
                // slot has its own try, so one failing slot does not blank the other.
                list[slot] = tm == null || Build.VERSION.SDK_INT < 26 ? "" : nonNull(tm.getImei(slot));
            } catch (Exception e) {
                list[slot] = "";
            }
        }
        return list;
    }

    /**
     * Subscriber ids of SIM slots 0 and 1: slot 0 is the default subscription's id; the system
     * gives no per-slot id to apps, so slot 1 stays empty.
     */
    public static String[] getSubscriberIdList() {
        return new String[]{getSubscriberId(), ""};
    }

    public static boolean hasValue(String[] values, int index) {
        // false for a null array, an index past the end, or a null or empty entry.
        return values != null && index < values.length && !TextUtils.isEmpty(values[index]);
    }

    /**
     * The IMEI saved by an earlier run (saveIds), else the current one.
     */
    public static String getDefaultImei() {
        // A saved value wins; getImei still runs on each call because it is the default argument.
        return prefs().getString("imei", getImei());
    }

    public static String getDefaultSubscriberId() {
        return prefs().getString("subscriber_id", getSubscriberId());
    }

    public static void saveIds(String imei, String subscriberId) {
        SharedPreferences.Editor editor = prefs().edit();
        // Empty ids are skipped, so a failed read never overwrites a saved good value.
        if (!TextUtils.isEmpty(imei)) {
            editor.putString("imei", imei);
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            editor.putString("subscriber_id", subscriberId);
        }
        // apply writes in the background, but the in-memory preferences see the change at once.
        editor.apply();
    }

    public static String getHardwareId() {
        // ANDROID_ID, or "" when the setting is missing.
        return nonNull(Settings.Secure.getString(AstApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The IMEI when the system gives it, else the hardware id.
     */
    public static String getDeviceId() {
        String imei = getImei();
        // For example, on a system that withholds the IMEI, the id is ANDROID_ID.
        return TextUtils.isEmpty(imei) ? getHardwareId() : imei;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSummary() {
        // Fields are joined with "|"; the screen size reads 0x0 if init has not run.
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "|"
                + screenWidth + "x" + screenHeight;
    }

    public static String getClientExtra() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT;
    }

    public static String getIncrementalExtra() {
        return nonNull(Build.VERSION.INCREMENTAL);
    }

    /**
     * Custom toast positions only apply before Android 11; later systems ignore them for text
     * toasts.
     */
    public static boolean needsToastOffset() {
        return Build.VERSION.SDK_INT < 30;
    }

    public static boolean isMeizu() {
        // Case-insensitive substring match on the manufacturer.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    public static boolean isVivoX21() {
        // Prefix match on the lowercased model, so longer model names with that prefix also match.
        return Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("vivo x21");
    }

    /**
     * Whether installing APKs from this app is allowed (unknown sources).
     */
    @SuppressWarnings("deprecation")
    public static boolean canInstall(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 the grant is per app.
            return context.getPackageManager().canRequestPackageInstalls();
        }
        // Older systems use the global unknown-sources switch; a missing setting counts as 0,
        // meaning not allowed.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    /**
     * Whether the app's accessibility install service is enabled in the system settings.
     */
    public static boolean isInstallServiceReady(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is a colon-separated list of package/class names; a plain substring test
        // finds this app's service entry.
        return enabled != null && enabled.contains(context.getPackageName() + "/com.tencent.huanji.accessibility.HJBAccessibilityService");
    }

    /**
     * Turning the hotspot on through the hidden Wi-Fi API needs the write-settings grant.
     */
    public static boolean canEnableWifiAp() {
        // Before API 23 there is no per-app write-settings grant to check, so the result is true.
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(AstApp.getInstance());
    }

    private static SharedPreferences prefs() {
        // MODE_PRIVATE keeps the saved ids readable only by this app.
        return AstApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String nonNull(String s) {
        // The getters pass values through here, so callers get "" instead of null.
        return s == null ? "" : s;
    }
}
