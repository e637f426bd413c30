/*
 * Builds hotspot names that start with a fixed prefix and strips that prefix again for display.
 */
package com.tencent.huanji.wifihotspot.wifi;

import android.os.Build;

import java.util.Random;

public class HotspotUtils {
    private static final String PREFIX = "yyb-huanji-";

    /**
     * The app's hotspots start with "yyb-huanji-", then the model and a random number. The
     * special form (for a retry) is the prefix and digits only, for firmwares that refuse other
     * characters.
     */
    public static String createSsid(boolean useSpecial) {
        // Always four digits, from 1000 to 9999.
        String number = String.valueOf(1000 + new Random().nextInt(9000));
        if (useSpecial) {
            return PREFIX + number;
        }
        // E.g. the model "SM-G9600" gives "SMG9600" and an SSID of the prefix plus "SMG9600-4821";
        // longer model names are cut to 12 characters.
        String model = Build.MODEL == null ? "" : Build.MODEL.replaceAll("[^A-Za-z0-9]", "");
        return PREFIX + (model.length() > 12 ? model.substring(0, 12) : model) + "-" + number;
    }

    /** The SSID as shown to the user: without quotes and without the app's prefix. */
    public static String convertSsid(String ssid) {
        // Quotes come off only when both ends have one, so a lone quote is left as it is.
        String name = ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
        return name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
    }
}
