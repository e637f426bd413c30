/*
 * Every state-to-number getter funnels into getActionId, and every state-to-string getter into
 * getStatusValue. Changing either mapping therefore changes all of its aliases at once. The key
 * builders join their parts with underscores: slot ids take the form prefix_NNN and keys take the
 * form slot_status.
 */
package com.tencent.huanji.st.page;

import android.text.TextUtils;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.st.model.STCommonInfo;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.utils.StringUtils;

import java.util.Locale;

/**
 * Maps app states to report action ids and status values, and builds slot and status keys.
 */
public class STStateUtil {

    /**
     * The action a tap on an app in this state starts.
     */
    public static int getActionId(AppState state) {
        // A null state gets the same fallback as any state that has no case below.
        if (state == null) {
            return 200;
        }
        // Cases fall through in groups, so a new AppState constant added without a case reports
        // 200.
        switch (state) {
            case DOWNLOAD:
            case UPDATE:
            case PAUSED:
            case FAIL:
                return 900;
            case DOWNLOADING:
            case QUEUING:
                return 500;
            case DOWNLOADED:
                return 305;
            case INSTALLED:
                return 300;
            default:
                return 200;
        }
    }

    public static int getStatusType(AppState state) {
        return getActionId(state);
    }

    public static int getStateStatus(AppState state) {
        return getActionId(state);
    }

    public static int getStateName(AppState state) {
        return getActionId(state);
    }

    /**
     * Two-digit status of the state: "01" for the first AppState, "00" for none.
     */
    public static String getStatusValue(AppState state, SimpleAppModel model) {
        // The model is ignored and only the ordinal counts, so reordering AppState constants
        // changes every reported status; ordinal 4 gives 5, formatted as "05".
        return String.format(Locale.US, "%02d", state == null ? 0 : state.ordinal() + 1);
    }

    public static String getStatusDetail(AppState state, SimpleAppModel model) {
        return getStatusValue(state, model);
    }

    public static String getPushInfo(AppState state, SimpleAppModel model) {
        return getStatusValue(state, model);
    }

    public static String buildStatus(String status, String extra) {
        // An empty or null extra leaves status unchanged; status "01" with extra "x" gives "01_x".
        return TextUtils.isEmpty(extra) ? status : status + "_" + extra;
    }

    public static String buildKey(String slotId, String status) {
        return slotId + "_" + status;
    }

    /**
     * Slot of a list row: "01" and row 0 give "01_001".
     */
    public static String buildSlotId(String prefix, int position) {
        // The zero-based position is shifted by one before formatting, so row 9 becomes slot
        // number 10.
        return prefix + "_" + StringUtils.formatThreeDigits(position + 1);
    }

    public static StatInfo toStatInfo(STCommonInfo info) {
        // Wraps the common info in a new StatInfo on every call; getStatInfo is only an alias.
        return new StatInfo(info);
    }

    public static StatInfo getStatInfo(STCommonInfo info) {
        return toStatInfo(info);
    }
}
