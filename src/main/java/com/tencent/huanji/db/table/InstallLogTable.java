/*
 * Keeps install sessions as rows with an auto-incremented id and the time they were inserted.
 * queryBefore returns the oldest ones stored before a given time, and delete removes them by id
 * once they are handled. Only the id, install type and data are read back.
 */
package com.tencent.huanji.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.huanji.db.SqliteHelper;
import com.tencent.huanji.db.model.InstallLogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Install sessions kept until their outcome can be checked and reported.
 */
public class InstallLogTable {
    public static final String TABLE = "install_log";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, package_name TEXT, version_code INTEGER,"
            + " install_type INTEGER, data BLOB, time INTEGER)";
    private static InstallLogTable instance;

    /**
     * One shared instance, created on first use under the class lock.
     */
    public static synchronized InstallLogTable getInstance() {
        if (instance == null) {
            instance = new InstallLogTable();
        }
        return instance;
    }

    public void insert(byte type, String packageName, int versionCode, byte installType, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("package_name", packageName);
        values.put("version_code", versionCode);
        values.put("install_type", installType);
        values.put("data", data);
        // The insertion time that queryBefore compares against.
        values.put("time", System.currentTimeMillis());
        SqliteHelper.getInstance().getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The oldest records stored before the time, at most limit of them.
     */
    public List<InstallLogRecord> queryBefore(long time, int limit) {
        List<InstallLogRecord> records = new ArrayList<>();
        // time < ? is strict, so a record stored in the exact millisecond given is left for a
        // later query. Ordering by _id gives insertion order, since AUTOINCREMENT never reuses
        // ids.
        try (Cursor cursor = SqliteHelper.getInstance().getReadableDatabase().query(TABLE,
                new String[]{"_id", "install_type", "data"}, "time < ?", new String[]{String.valueOf(time)},
                null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                InstallLogRecord record = new InstallLogRecord();
                record.id = cursor.getLong(0);
                record.installType = (byte) cursor.getInt(1);
                record.data = cursor.getBlob(2);
                records.add(record);
            }
        }
        return records;
    }

    public void delete(List<Long> ids) {
        // All the ids are deleted in one transaction through SqliteHelper.
        SqliteHelper.getInstance().deleteByIds(TABLE, ids);
    }
}
