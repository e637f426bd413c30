/*
 * Stores each download task as one row keyed by its ticket, with the task turned into JSON by
 * reflection over its public fields. toJson and fromJson handle the same kinds of field in the
 * same way, so what save writes, loadAll can read back into a fresh ApkDownloadInfo. Fields of any
 * other kind are neither written nor read. The time column sets loadAll's order.
 */
package com.tencent.huanji.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.tencent.huanji.db.SqliteHelper;
import com.tencent.huanji.download.ApkDownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Download tasks by ticket. A task is stored as JSON of its public fields: numbers, texts, enums,
 * byte arrays, text lists and, recursively, the app's own objects (statistics, progress, extras).
 */
public class DownloadTable {
    public static final String TABLE = "download";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (ticket TEXT PRIMARY KEY, data TEXT, time INTEGER)";

    public void save(ApkDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("ticket", info.ticket);
        try {
            values.put("data", toJson(info).toString());
        } catch (JSONException | IllegalAccessException e) {
            // Reflection or JSON failures come out as an unchecked exception, and then no row is
            // written.
            throw new IllegalStateException(e);
        }
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites a task already saved under the same ticket, time included,
        // so a saved-again task moves to the end of loadAll's order.
        SqliteHelper.getInstance().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored task, oldest first; a row that cannot be read is skipped.
     */
    public ArrayList<ApkDownloadInfo> loadAll() {
        ArrayList<ApkDownloadInfo> list = new ArrayList<>();
        try (Cursor cursor = SqliteHelper.getInstance().getReadableDatabase().query(TABLE, new String[]{"data"},
                null, null, null, null, "time")) {
            while (cursor.moveToNext()) {
                // A fresh object per row, so a row that fails midway leaves nothing half-filled in
                // the list.
                ApkDownloadInfo info = new ApkDownloadInfo();
                try {
                    fromJson(new JSONObject(cursor.getString(0)), info);
                    list.add(info);
                } catch (JSONException | ReflectiveOperationException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public void deleteByTicket(String ticket) {
        SqliteHelper.getInstance().getWritableDatabase().delete(TABLE, "ticket = ?", new String[]{ticket});
    }

    private static boolean isStored(Field field) {
        int modifiers = field.getModifiers();
        // Static and final fields are skipped both when writing and when reading.
        return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers);
    }

    private static boolean isTextList(Field field) {
        // True only when the declared type argument is exactly String; a raw List or a
        // List<Object> is not stored.
        return List.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType
                && ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] == String.class;
    }

    private static boolean isAppObject(Class<?> type) {
        try {
            // A public no-arg constructor is required because fromJson may have to create the
            // nested object; getConstructor throws when there is none, which gives false.
            return type.getName().startsWith("com.tencent.huanji.") && type.getConstructor() != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static JSONObject toJson(Object object) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        // getFields lists public fields only, inherited ones included.
        for (Field field : object.getClass().getFields()) {
            Object value = isStored(field) ? field.get(object) : null;
            Class<?> type = field.getType();
            // Null fields are left out, and so are NaN or infinite numbers, since JSONObject
            // rejects them; on load such fields keep their default.
            if (value == null || value instanceof Number && !Double.isFinite(((Number) value).doubleValue())) {
                continue;
            }
            if (type.isPrimitive() || type == String.class) {
                json.put(field.getName(), value);
            } else if (type.isEnum()) {
                json.put(field.getName(), ((Enum<?>) value).name());
            } else if (type == byte[].class) {
                json.put(field.getName(), Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else if (isTextList(field)) {
                json.put(field.getName(), new JSONArray((List<?>) value));
            } else if (isAppObject(type)) {
                // Nested objects become nested JSON objects under the same rules.
                json.put(field.getName(), toJson(value));
            }
        }
        return json;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fromJson(JSONObject json, Object object) throws JSONException, ReflectiveOperationException {
        for (Field field : object.getClass().getFields()) {
            String name = field.getName();
            // A field with no key keeps whatever value the object already holds.
            if (!isStored(field) || !json.has(name)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == int.class) {
                value = json.getInt(name);
            } else if (type == long.class) {
                value = json.getLong(name);
            } else if (type == short.class) {
                // Narrowed by a cast: 300 read into a byte field becomes 44.
                value = (short) json.getInt(name);
            } else if (type == byte.class) {
                value = (byte) json.getInt(name);
            } else if (type == boolean.class) {
                value = json.getBoolean(name);
            } else if (type == double.class) {
                value = json.getDouble(name);
            } else if (type == float.class) {
                value = (float) json.getDouble(name);
            } else if (type == char.class) {
                // toJson writes a char as one-character text, so its first character is the value.
                value = json.getString(name).charAt(0);
            } else if (type == String.class) {
                value = json.getString(name);
            } else if (type.isEnum()) {
                // A name that is not one of the enum's constants throws IllegalArgumentException,
                // and loadAll catches it and skips the row.
                value = Enum.valueOf((Class) type, json.getString(name));
            } else if (type == byte[].class) {
                value = Base64.decode(json.getString(name), Base64.NO_WRAP);
            } else if (isTextList(field)) {
                JSONArray array = json.getJSONArray(name);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                value = list;
            } else {
                // Only app objects reach this branch with their key present, since toJson writes
                // no other kind here. An instance the constructor already made is filled in place;
                // otherwise one is created.
                value = field.get(object) != null ? field.get(object) : type.getConstructor().newInstance();
                fromJson(json.getJSONObject(name), value);
            }
            field.set(object, value);
        }
    }
}
