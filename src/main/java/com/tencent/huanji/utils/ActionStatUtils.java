/*
 * All overloads funnel into the four-argument report, which hands a StatReportRunnable to
 * TemporaryThreadManager so the caller never waits on the report.
 */
package com.tencent.huanji.utils;

/**
 * Reports a named app event to the analytics service in the background; extras become the
 * event's fields B8, B9, ...
 */
public class ActionStatUtils {

    public static void report(String eventName, boolean success, long costTime, String[] extras) {
        // The runnable takes its arguments in a different order from report's parameters.
        TemporaryThreadManager.get().start(new StatReportRunnable(success, extras, eventName, costTime, true));
    }

    public static void report(String eventName, boolean success, String[] extras) {
        // The shorter overloads default costTime to 0, success to true and extras to null.
        report(eventName, success, 0L, extras);
    }

    public static void report(String eventName, boolean success) {
        report(eventName, success, 0L, null);
    }

    public static void report(String eventName) {
        report(eventName, true, 0L, null);
    }
}
