/*
 * Copies call log entries between the system provider and JSON. readCalls turns each row into an
 * object holding the non-null COLUMNS as strings. saveCalls reuses readCalls to build a key set of
 * the phone's calls, skips incoming entries already in it and bulk-inserts the rest. A read
 * failure gives an empty or partial array rather than an exception.
 */
package com.tencent.huanji.calllog;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The call log through CallLog.Calls: read as JSON rows (column name to value), written back
 * without the calls the phone already has.
 */
public class CallLogManager {
    /**
     * Reading and writing use the same columns; readCalls relies on cursor index i matching
     * COLUMNS[i].
     */
    private static final String[] COLUMNS = {Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.NEW, Calls.CACHED_NAME};

    final Context context;

    public CallLogManager(Context context) {
        this.context = context;
    }

    /** Every call of the phone, oldest first. */
    public JSONArray readCalls() {
        JSONArray calls = new JSONArray();
        // try-with-resources closes the cursor; a null cursor just ends the loop and yields an
        // empty array.
        try (Cursor c = context.getContentResolver().query(Calls.CONTENT_URI, COLUMNS, null, null, Calls.DATE + " ASC")) {
            while (c != null && c.moveToNext()) {
                JSONObject call = new JSONObject();
                for (int i = 0; i < COLUMNS.length; i++) {
                    // Null columns are left out, so the object has no key for them and saveCalls
                    // does not write them back.
                    if (!c.isNull(i)) {
                        call.put(COLUMNS[i], c.getString(i));
                    }
                }
                calls.put(call);
            }
        } catch (SecurityException | JSONException e) {
            LogUtil.error("CallLog", "readCalls: " + e);
        }
        return calls;
    }

    /**
     * Two calls count as the same when number, date and type match as strings; duration, name and
     * the new flag are ignored. Example: number 123, date 5000, type 1 gives 123|5000|1.
     */
    private static String keyOf(JSONObject call) {
        return call.optString(Calls.NUMBER) + "|" + call.optString(Calls.DATE) + "|" + call.optString(Calls.TYPE);
    }

    /**
     * Adds the calls the phone does not have (same number, date and type); returns how many, or -1
     * when it may not write the call log (NoPermissionToast) or the provider refused.
     */
    public int saveCalls(JSONArray calls) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            HandlerUtils.getMainHandler().post(new NoPermissionToast(this));
            return -1;
        }
        HashSet<String> existing = new HashSet<String>();
        // readCalls swallows a SecurityException, so without read permission this set is empty and
        // nothing gets filtered out.
        JSONArray current = readCalls();
        for (int i = 0; i < current.length(); i++) {
            existing.add(keyOf(current.optJSONObject(i)));
        }
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.optJSONObject(i);
            // add returns false for a key already seen, which also drops duplicates within the
            // incoming array; null entries are skipped.
            if (call == null || !existing.add(keyOf(call))) {
                continue;
            }
            ContentValues values = new ContentValues();
            for (String column : COLUMNS) {
                if (call.has(column)) {
                    values.put(column, call.optString(column));
                }
            }
            rows.add(values);
        }
        try {
            // bulkInsert returns the count of rows inserted, so an empty array gives 0.
            return context.getContentResolver().bulkInsert(Calls.CONTENT_URI, rows.toArray(new ContentValues[0]));
        } catch (Exception e) {
            LogUtil.error("CallLog", "saveCalls: " + e);
            return -1;
        }
    }
}
