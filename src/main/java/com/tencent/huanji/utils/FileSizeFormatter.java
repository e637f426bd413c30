/*
 * Formats byte counts for display and reports free storage. Every overload funnels into
 * format(double, boolean, int), which either divides by 1024 repeatedly to pick a unit or gives a
 * bare MB figure. formatProgressText builds on the bare MB form.
 */
package com.tencent.huanji.utils;

import android.os.StatFs;

import java.util.Locale;

/**
 * Byte counts as text. With the unit the value is scaled (B, KB, MB, GB); without it the value is
 * in MB.
 */
public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String format(double bytes, boolean withUnit, int decimals) {
        if (!withUnit) {
            // Gives bare MB with the requested decimals; for example, 1572864 bytes with 1 decimal
            // gives "1.5". Locale.US keeps the decimal separator a dot on every device.
            return String.format(Locale.US, "%." + decimals + "f", bytes / (1024 * 1024));
        }
        int unit = 0;
        // Scaling stops at GB, the last unit, so 5 TB shows as "5120.0 GB".
        while (bytes >= 1024 && unit < UNITS.length - 1) {
            bytes /= 1024;
            unit++;
        }
        // Plain bytes never get decimals: 512 gives "512 B", while 1536 gives "1.5 KB".
        return String.format(Locale.US, "%." + (unit == 0 ? 0 : decimals) + "f", bytes) + " " + UNITS[unit];
    }

    public static String format(double bytes) {
        return format(bytes, true, 1);
    }

    public static String format(double bytes, boolean withUnit) {
        return format(bytes, withUnit, 1);
    }

    public static String format(double bytes, int decimals) {
        return format(bytes, true, decimals);
    }

    public static String formatSize(double bytes) {
        return format(bytes, true, 1);
    }

    public static String formatSize(double bytes, int decimals) {
        return format(bytes, true, decimals);
    }

    public static String formatSize(double bytes, boolean withUnit) {
        return format(bytes, withUnit, 1);
    }

    /**
     * "received/total", e.g. "1.2/5.0 MB".
     */
    public static String formatProgressText(long received, long total) {
        // Both values are bare MB with one decimal and a single unit at the end; for example,
        // 1258291 of 5242880 gives "1.2/5.0 MB".
        return format(received, false, 1) + "/" + format(total, false, 1) + " MB";
    }

    /**
     * Free bytes where the app stores received files.
     */
    public static long getAvailableSize() {
        // Measures the file system that holds the storage root; getRootDir also creates that
        // directory on the way.
        return new StatFs(FileUtils.getRootDir()).getAvailableBytes();
    }
}
