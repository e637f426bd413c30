/*
 * Three shared instances answer check() from live state: the wise switch from AppConfig, Wi-Fi
 * from NetworkUtils, and charging from a static cache that update() feeds. Because the cache is
 * static, a BATTERY_CHANGED action reaching any group updates charging for all of them.
 */
package com.tencent.huanji.module.wisedownload.condition;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.net.NetworkUtils;

/**
 * One threshold a wise download needs: the wise switch on, Wi-Fi, or the phone charging. The
 * charging state comes from the last battery broadcast, or the sticky one before any arrived.
 */
public class ThresholdCondition {
    public enum CONDITION_TRIGGER_ACTION {
        BATTERY_CHANGED, SCREEN_ON, SCREEN_OFF, USER_PRESENT, TIME_POINT, DOWNLOAD_SUCC, DOWNLOAD_FAIL,
        CDNLICENSE_PASS, CONNECT, DISCONNECT, CONNECT_CHANGED
    }

    public enum CONDITION_RESULT_CODE {
        OK, OK_CONTINUE_DOWNLOAD, FAIL_NEED_PAUSE, FAIL_SWITCH_OFF, FAIL_NO_WIFI, FAIL_NOT_CHARGING, FAIL_NO_TASK
    }

    public enum CONDITION_TYPE {
        CONDITION_SWITCH, CONDITION_WIFI, CONDITION_CHARGING
    }

    /**
     * The constructor is private, so these three are the only instances and every group shares
     * them.
     */
    public static final ThresholdCondition SWITCH = new ThresholdCondition(CONDITION_TYPE.CONDITION_SWITCH);
    public static final ThresholdCondition WIFI = new ThresholdCondition(CONDITION_TYPE.CONDITION_WIFI);
    public static final ThresholdCondition CHARGING = new ThresholdCondition(CONDITION_TYPE.CONDITION_CHARGING);
    /**
     * Stays null until the first BATTERY_CHANGED bundle arrives, and a null value sends isCharging
     * to the sticky broadcast.
     */
    private static volatile Boolean charging;
    private final CONDITION_TYPE type;

    private ThresholdCondition(CONDITION_TYPE type) {
        this.type = type;
    }

    /** Takes the charging state from a BATTERY_CHANGED action's bundle. */
    public static void update(CONDITION_TRIGGER_ACTION action, Bundle bundle) {
        if (action == CONDITION_TRIGGER_ACTION.BATTERY_CHANGED && bundle != null) {
            // Bundle.getBoolean yields false when the key is absent, so such a bundle records not
            // charging.
            charging = bundle.getBoolean("battery_charging_status");
        }
    }

    public CONDITION_RESULT_CODE check() {
        switch (type) {
            case CONDITION_SWITCH:
                return AppConfig.getInstance().isWiseEnabled() ? CONDITION_RESULT_CODE.OK : CONDITION_RESULT_CODE.FAIL_SWITCH_OFF;
            case CONDITION_WIFI:
                return NetworkUtils.isWifi() ? CONDITION_RESULT_CODE.OK : CONDITION_RESULT_CODE.FAIL_NO_WIFI;
            default:
                return isCharging() ? CONDITION_RESULT_CODE.OK : CONDITION_RESULT_CODE.FAIL_NOT_CHARGING;
        }
    }

    private static boolean isCharging() {
        // Reads the volatile field once into a local, so the null test and the returned value come
        // from the same read.
        Boolean known = charging;
        if (known != null) {
            return known;
        }
        // A null receiver only fetches the sticky broadcast without registering. The answer is not
        // cached, so every check before the first update() asks again.
        Intent battery = AstApp.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A status of 2 counts as charging. No intent, or a missing status that defaults to 1,
        // counts as not charging.
        return battery != null && battery.getIntExtra("status", 1) == 2;
    }
}
