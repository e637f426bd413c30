/*
 * Stateless helpers on the wall clock in the device's time zone, plus a file-length check. Nothing
 * is cached, so each call reads the current time.
 */
package com.tencent.huanji.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the update and install checks, and the APK file check.
 */
public class ApkFileCheck {
    /**
     * 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Whether time (ms) lies within the last 24 hours.
     */
    public static boolean isRecent(long time) {
        long now = System.currentTimeMillis();
        // A future time fails the first test, and a time exactly 86,400,000 ms old fails the
        // second.
        return time <= now && now - time < DAY_MS;
    }

    /**
     * Whether path names an existing, non-empty file.
     */
    public static boolean isValid(String path) {
        // File.length is 0 for a missing file, so a missing file and an empty file both give
        // false.
        return path != null && new File(path).length() > 0;
    }

    /**
     * Today's date as yyyyMMdd, e.g. 20240131.
     */
    public static int getTodayDate() {
        // Locale.US keeps ASCII digits, so parseInt never meets locale-specific numerals.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /**
     * Start of today (local midnight) in ms.
     */
    public static long getReferenceTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String formatTime(Long time) {
        // time is unboxed for Date, so it must not be null.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static String formatNow() {
        return formatTime(System.currentTimeMillis());
    }
}
