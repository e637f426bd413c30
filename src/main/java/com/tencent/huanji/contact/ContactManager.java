package com.tencent.huanji.contact;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.protocol.jce.RecodItem;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeSet;

/**
 * Contacts through ContactsContract. A record is one raw contact: the JSON array of its data rows
 * (column name to value, blobs in Base64 under "b:" + name), UTF-8.
 */
public class ContactManager {
    private static final String TAG = "ContactManager";
    private static final String[] COLUMNS = {Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY,
            "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12",
            "data13", "data14", "data15"};
    // the kinds that mean the same on another phone (no group ids, no other apps' rows)
    private static final String[] KINDS = {CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
            CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE,
            CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE,
            CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE,
            CommonDataKinds.Relation.CONTENT_ITEM_TYPE, CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
            CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
    private static ContactManager instance;

    final Context context;

    private ContactManager(Context context) {
        this.context = context;
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager(AstApp.getAppContext());
        }
        return instance;
    }

    /** Where the new phone keeps the received contacts file (private storage). */
    public String getStoragePath() {
        return context.getFilesDir() + File.separator + "contact" + File.separator + "contact.obj";
    }

    /** The received contacts file decoded as type; null when there is none. */
    public JceStruct load(Class<? extends JceStruct> type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return FileUtils.readFile(getStoragePath(), out) ? ActionConverter.fromBytes(out.toByteArray(), type) : null;
    }

    /** The phone's contacts, one record each. */
    public ArrayList<byte[]> readRecords() {
        ArrayList<byte[]> records = new ArrayList<byte[]>();
        for (JSONArray rows : readContacts()) {
            records.add(rows.toString().getBytes(StandardCharsets.UTF_8));
        }
        return records;
    }

    private ArrayList<JSONArray> readContacts() {
        LinkedHashMap<Long, JSONArray> contacts = new LinkedHashMap<Long, JSONArray>();
        try (Cursor raw = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.DELETED + " = ?", new String[] {"0"}, null)) {
            while (raw != null && raw.moveToNext()) {
                contacts.put(raw.getLong(0), new JSONArray());
            }
            StringBuilder in = new StringBuilder();
            for (int i = 0; i < KINDS.length; i++) {
                in.append(i == 0 ? "?" : ",?");
            }
            try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, COLUMNS, Data.MIMETYPE + " IN (" + in + ")",
                    KINDS, Data.RAW_CONTACT_ID + "," + Data._ID)) {
                while (c != null && c.moveToNext()) {
                    JSONArray rows = contacts.get(c.getLong(0));
                    if (rows == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject();
                    for (int i = 1; i < COLUMNS.length; i++) {
                        if (c.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                            row.put("b:" + COLUMNS[i], Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP));
                        } else if (c.getType(i) != Cursor.FIELD_TYPE_NULL) {
                            row.put(COLUMNS[i], c.getString(i));
                        }
                    }
                    rows.put(row);
                }
            }
        } catch (SecurityException | JSONException e) {
            LogUtil.error(TAG, "readContacts: " + e);
        }
        ArrayList<JSONArray> result = new ArrayList<JSONArray>();
        for (JSONArray rows : contacts.values()) {
            if (rows.length() > 0) {
                result.add(rows);
            }
        }
        return result;
    }

    /** Same name and phone numbers: the same contact. */
    private static String keyOf(JSONArray rows) {
        String name = "";
        TreeSet<String> phones = new TreeSet<String>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            String kind = row.optString(Data.MIMETYPE);
            if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                name = row.optString(CommonDataKinds.StructuredName.DISPLAY_NAME);
            } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind)) {
                phones.add(row.optString(CommonDataKinds.Phone.NUMBER).replaceAll("[^0-9+]", ""));
            }
        }
        return name + phones;
    }

    /**
     * Adds each record as a new raw contact (status 1), unless the phone has the same contact
     * (status 2, told once with SameContactToast). Without the permission: NoPermissionToast.
     */
    public void saveRecords(ArrayList<RecodItem> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            HandlerUtils.getMainHandler().post(new NoPermissionToast(this));
            return;
        }
        HashSet<String> existing = new HashSet<String>();
        for (JSONArray rows : readContacts()) {
            existing.add(keyOf(rows));
        }
        boolean merged = false;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            for (RecodItem record : records) {
                JSONArray rows = new JSONArray(new String(record.data, StandardCharsets.UTF_8));
                if (!existing.add(keyOf(rows))) {
                    record.status = 2;
                    merged = true;
                    continue;
                }
                int rawIndex = ops.size();
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null)
                        .withValue(RawContacts.ACCOUNT_TYPE, null).withYieldAllowed(true).build());
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (key.startsWith("b:")) {
                            values.put(key.substring(2), Base64.decode(row.getString(key), Base64.NO_WRAP));
                        } else {
                            values.put(key, row.getString(key));
                        }
                    }
                    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values)
                            .withValueBackReference(Data.RAW_CONTACT_ID, rawIndex).build());
                }
                record.status = 1;
                if (ops.size() >= 400) {
                    apply(ops);
                }
            }
            apply(ops);
        } catch (Exception e) {
            LogUtil.error(TAG, "saveRecords: " + e);
        }
        if (merged) {
            HandlerUtils.getMainHandler().post(new SameContactToast(this));
        }
    }

    private void apply(ArrayList<ContentProviderOperation> ops) throws Exception {
        if (!ops.isEmpty()) {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            ops.clear();
        }
    }

    /** After the restore: the received file is deleted and the manager let go. */
    public void release() {
        FileUtils.deleteFile(getStoragePath());
        synchronized (ContactManager.class) {
            instance = null;
        }
    }
}
