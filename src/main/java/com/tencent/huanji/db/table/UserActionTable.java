/*
 * Queues statistics records for upload. save stores serialized records under their report type,
 * and load turns the oldest rows into one batch each. delete removes the rows of the batches once
 * they are sent, and the row id in each batch links it back to its row.
 */
package com.tencent.huanji.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.huanji.db.SqliteHelper;
import com.tencent.huanji.protocol.jce.StatReportItem;
import com.tencent.huanji.st.StatReportBatch;
import com.tencent.huanji.st.StatReportHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Statistics records waiting to be sent: user actions and the other records of the managers,
 * each with its report type.
 */
public class UserActionTable {
    public static final String TABLE = "st_record";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, data BLOB)";
    private static UserActionTable instance;

    /**
     * One shared instance, created on first use under the class lock.
     */
    public static synchronized UserActionTable getInstance() {
        if (instance == null) {
            instance = new UserActionTable();
        }
        return instance;
    }

    /**
     * Stores the serialized records under the type, all or none.
     */
    public boolean save(byte type, List<byte[]> records) {
        SQLiteDatabase db = SqliteHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (byte[] record : records) {
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("data", record);
                if (db.insert(TABLE, null, values) < 0) {
                    // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                    // every row of this call: with three records and a failed second insert, the
                    // first record is not kept either.
                    return false;
                }
            }
            db.setTransactionSuccessful();
            // An empty list stores nothing and returns true.
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The oldest records, at most limit, each as a report item with its row id.
     */
    public List<StatReportBatch> load(int limit) {
        List<StatReportBatch> batches = new ArrayList<>();
        try (Cursor cursor = SqliteHelper.getInstance().getReadableDatabase().query(TABLE,
                new String[]{"_id", "type", "data"}, null, null, null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                StatReportBatch batch = new StatReportBatch();
                // One id per batch, so deleting a sent batch removes exactly its own row.
                batch.recordIds = Collections.singletonList(cursor.getLong(0));
                batch.item = new StatReportItem();
                batch.item.type = (byte) cursor.getInt(1);
                batch.item.data = cursor.getBlob(2);
                // The report info is attached at load time and is not stored with the row.
                batch.item.info = StatReportHelper.getReportInfo();
                batches.add(batch);
            }
        }
        return batches;
    }

    public void delete(List<Long> ids) {
        SqliteHelper.getInstance().deleteByIds(TABLE, ids);
    }
}
