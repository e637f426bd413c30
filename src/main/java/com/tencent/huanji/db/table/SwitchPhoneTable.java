/*
 * Writes a phone switch's per-type results in one transaction, all rows sharing a timestamp, and
 * deleteAll removes the rows of every earlier switch.
 */
package com.tencent.huanji.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.tencent.huanji.db.SqliteHelper;

import java.util.List;

/**
 * Result of the last phone switch, one row per data type.
 */
public class SwitchPhoneTable {
    public static final String TABLE = "switch_phone";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, plain_count INTEGER, real_count INTEGER,"
            + " total_size INTEGER, result INTEGER, extra_data TEXT, time INTEGER)";

    public void deleteAll() {
        SqliteHelper.getInstance().getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Adds one row per bundle (keys type, plainCount, realCount, totalSize, result, extra_data).
     */
    public void addBatch(List<Bundle> datas) {
        SQLiteDatabase db = SqliteHelper.getInstance().getWritableDatabase();
        // Read once, so every row of the batch carries the same time.
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (Bundle data : datas) {
                ContentValues values = new ContentValues();
                // A key missing from a bundle stores 0, or null in the case of extra_data.
                values.put("type", data.getInt("type"));
                values.put("plain_count", data.getInt("plainCount"));
                values.put("real_count", data.getInt("realCount"));
                values.put("total_size", data.getLong("totalSize"));
                values.put("result", data.getInt("result"));
                values.put("extra_data", data.getString("extra_data"));
                values.put("time", now);
                // insert signals a failure by returning -1 rather than throwing, so a failed row
                // does not stop the batch and the other rows still commit.
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
