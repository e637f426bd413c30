/*
 * Opens huanji.db at version 1 and creates the four tables' schemas in onCreate, which runs only
 * when the file is new. The table classes reach the database through getInstance, and deleteByIds
 * serves the tables that delete rows by _id.
 */
package com.tencent.huanji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.db.table.DownloadTable;
import com.tencent.huanji.db.table.InstallLogTable;
import com.tencent.huanji.db.table.SwitchPhoneTable;
import com.tencent.huanji.db.table.UserActionTable;

import java.util.List;

/**
 * The app's database, huanji.db, holding every table.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static SqliteHelper instance;
    private final Context context;

    /**
     * One helper per application object.
     */
    public static synchronized SqliteHelper getInstance() {
        Context app = AstApp.getInstance();
        // A new helper is made whenever the application object differs from the one the cached
        // helper was built with.
        if (instance == null || instance.context != app) {
            instance = new SqliteHelper(app);
        }
        return instance;
    }

    private SqliteHelper(Context context) {
        super(context, "huanji.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserActionTable.CREATE_SQL);
        db.execSQL(InstallLogTable.CREATE_SQL);
        db.execSQL(DownloadTable.CREATE_SQL);
        db.execSQL(SwitchPhoneTable.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes the rows of the table with these _id values, in one transaction.
     */
    public void deleteByIds(String table, List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // All the deletes commit together, or none do if one throws; an empty list commits an
        // empty transaction.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(table, "_id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
