/*
 * Restores SMS messages from a backup into the phone's SMS store without duplicating messages
 * already there. init loads the backup, either decoded from the file at backupFilePath for LAN or
 * wrapped from restoreData otherwise. It also hashes the address, date, type and body of every
 * existing message into existingKeys. notifyStart must run before composing: it obtains write
 * access through AppOps or the default-SMS-app route and resets the counters. One composeOneEntity
 * call inserts every new message through batched provider operations and marks the composer
 * finished, and notifyEnd reports success to the listener from the batch counters.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.protocol.jce.AddCSPToCloudRequest;
import com.tencent.huanji.protocol.jce.CSPItem;
import com.tencent.huanji.protocol.jce.ShortMessage;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.DigestUtil;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

public class SmsRestoreComposer extends Composer {

    private static final Uri SMS_URI = Uri.parse("content://sms");

    private static final String[] SMS_PROJECTION = {
        Telephony.Sms.ADDRESS,
        Telephony.Sms.DATE,
        Telephony.Sms.TYPE,
        Telephony.Sms.BODY,
    };

    private static final String[] SMS_TYPE_ARGS = {
        "1",
        "2",
        "3",
        "4",
    };

    private AddCSPToCloudRequest request;
    private long startTime;
    private long endTime;
    /**
     * Set after the single pass in composeOneEntity; isAfterLast returns it.
     */
    private boolean finished = false;
    /**
     * Number of result rows whose returned URI ends in a positive id; reset in notifyStart.
     */
    private int insertedCount = 0;
    /**
     * Set when any applyBatch call throws, and one failed batch marks the whole restore as failed.
     */
    private boolean batchFailed = false;
    /**
     * Number of messages queued for insert in the last composeOneEntity call, with duplicates
     * excluded.
     */
    private int pendingCount = 0;
    private ArrayList<ContentProviderOperation> pendingOps;
    /**
     * Hashes of messages present before the restore. The set is not updated as messages are
     * inserted, so two identical items in the backup are both inserted.
     */
    private HashSet<String> existingKeys;

    private String backupFilePath;

    /**
     * Must be set before init for LAN restores, since loadRequest reads this path.
     */
    public void setBackupFilePath(String filePath) {
        backupFilePath = filePath;
    }

    public SmsRestoreComposer(Context ctx) {
        super(ctx);
    }

    @Override
    public int getDataType() {
        return 2;
    }

    @Override
    public int getCount() {
        // Counts every item in the backup, including items later skipped as already present.
        return (request != null && request.items != null) ? request.items.size() : 0;
    }

    @Override
    public boolean init() {
        startTime = System.currentTimeMillis();
        pendingOps = new ArrayList<ContentProviderOperation>();
        request = loadRequest();
        existingKeys = loadExistingKeys();
        // Only a missing request fails init; an empty existingKeys just means nothing is treated
        // as a duplicate.
        if (request != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAfterLast() {
        return finished;
    }

    @Override
    public boolean composeNext() {
        // The whole backup is handled in this one call, so the result is always true and
        // isAfterLast turns true afterwards.
        composeOneEntity();
        return true;
    }

    @Override
    public boolean composeOneEntity() {
        if (request != null && request.items != null) {
            final int len = request.items.size();
            pendingCount = 0;
            for (int i = 0; i < len; i++) {
                ShortMessage msg = request.items.get(i).shortMessage;
                // The key must be built exactly as loadExistingKeys builds it. A null address or
                // body is appended as the text null on both sides, so such messages still match.
                String key = msg != null ? buildDedupKey(msg.address, msg.date, msg.type, msg.body) : null;
                if (msg != null && (existingKeys == null || !existingKeys.contains(key))) {
                    pendingOps.add(ContentProviderOperation
                            .newInsert(Uri.parse("content://sms"))
                            .withValues(toContentValues(request.items.get(i).shortMessage))
                            .withYieldAllowed(true)
                            .build());
                    pendingCount++;
                    // Operations are flushed in batches of 49. For 120 new messages, batches of 49
                    // and 49 go out here and the remaining 22 are flushed after the loop.
                    if (pendingOps.size() >= 49) {
                        flushBatch();
                    }
                }
            }
            if (pendingOps.size() > 0) {
                flushBatch();
            }
        }
        finished = true;
        return true;
    }

    private void flushBatch() {
        try {
            // Each insert result carries the new row's URI, and a positive last path segment
            // counts as one inserted message. A null URI or a non-numeric segment throws inside
            // the inner try and leaves id at 0.
            ContentProviderResult[] results = context.getContentResolver().applyBatch("sms", pendingOps);
            if (results != null) {
                for (ContentProviderResult result : results) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(result.uri.getLastPathSegment());
                    } catch (Exception e) {
                    }
                    if (id > 0) {
                        insertedCount++;
                    }
                }
            }
        } catch (Exception e) {
            // A thrown batch marks the restore as failed, but later batches still run.
            batchFailed = true;
            e.printStackTrace();
        } finally {
            // Clearing in finally means a failed batch is dropped rather than retried, and the
            // next batch starts empty.
            pendingOps.clear();
        }
    }

    /**
     * Maps each ShortMessage field to the same column SmsBackupComposer reads it from.
     */
    private ContentValues toContentValues(ShortMessage msg) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, msg.address);
        values.put(Telephony.Sms.DATE, msg.date);
        values.put(Telephony.Sms.READ, msg.read);
        values.put(Telephony.Sms.TYPE, msg.type);
        values.put(Telephony.Sms.BODY, msg.body);
        values.put(Telephony.Sms.SUBJECT, msg.subject);
        values.put(Telephony.Sms.LOCKED, msg.locked);
        return values;
    }

    @Override
    public void notifyStart() {
        super.notifyStart();
        // Below API level 19 no extra step is taken. From 19 on, AppOps write access is tried
        // first, and the default-SMS route is used only if that fails.
        boolean permissionGranted = Build.VERSION.SDK_INT < 19;
        if (!permissionGranted) {
            permissionGranted = grantSmsPermission();
        }
        if (!permissionGranted) {
            String defaultPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            // When this app is not the default SMS app, the task is posted after 100 ms with the
            // current default package name, and waitForSms is called right after on this thread.
            if (defaultPackageName == null || !defaultPackageName.equals(context.getPackageName())) {
                TemporaryThreadManager.get().startDelayed(new DefaultSmsPackageTask(this, defaultPackageName), 100);
                SwitchPhoneManager.getInstance(context).waitForSms();
            }
        }
        // The counters are reset here, so notifyStart must come before composeOneEntity for
        // notifyEnd to report on this run only.
        insertedCount = 0;
        batchFailed = false;
    }

    @Override
    public void notifyEnd() {
        endTime = System.currentTimeMillis();
        LogUtil.debug("tracer", "【恢复短信】恢复完成. 耗时：" + (endTime - startTime));
        // Reports directly through listener.onEnd, with a result derived from the counters. For
        // example, 30 messages queued with no exception and 30 positive ids gives true, while 30
        // queued and 0 ids gives false.
        if (listener != null) {
            // nothing to insert (every message is on the phone already) is no failure
            listener.onEnd(this, !batchFailed && (insertedCount > 0 || pendingCount == 0));
        }
    }

    private boolean grantSmsPermission() {
        boolean grantSucc = true;
        // The mode value that setMode receives as allowed.
        final int APP_OPS_MODE_ALLOWED = 0;
        int OP_WRITE_SMS = 0;
        final String APP_OPS_MANAGER = "android.app.AppOpsManager";
        Object service = context.getApplicationContext().getSystemService("appops");
        try {
            Class<?> appOpsMngClass = Class.forName(APP_OPS_MANAGER);
            Field fieldId = appOpsMngClass.getDeclaredField("OP_WRITE_SMS");
            // The op code is read from the class's OP_WRITE_SMS field at run time rather than
            // fixed in code.
            OP_WRITE_SMS = fieldId.getInt(service);
            Method methodSetMode = appOpsMngClass.getMethod("setMode", new Class[] {
                    int.class, int.class, String.class, int.class
            });
            // setMode is called through reflection with the op, this app's uid and package name,
            // and the allowed mode. Any Throwable, such as a missing member or a refused call,
            // makes this method return false.
            methodSetMode.invoke(service, OP_WRITE_SMS, context.getApplicationContext().getApplicationInfo().uid,
                    context.getApplicationContext().getPackageName(), APP_OPS_MODE_ALLOWED);
            setPermissionGranted(true);
        } catch (Throwable e) {
            setPermissionGranted(false);
            grantSucc = false;
            e.printStackTrace();
        }
        return grantSucc;
    }

    private void setPermissionGranted(boolean bGranted) {
    }

    public AddCSPToCloudRequest loadRequest() {
        // For LAN the whole backup file is read into memory and decoded. A read failure, a decode
        // exception or an object of another type gives null, which makes init fail.
        if (backupType == BackupType.LAN) {
            AddCSPToCloudRequest addCSPToCloudRequest = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                boolean getContentSuc = FileUtils.readFile(backupFilePath, baos);
                if (getContentSuc) {
                    byte[] bytes = baos.toByteArray();
                    JceStruct result = ActionConverter.fromBytes(bytes, AddCSPToCloudRequest.class);
                    if ((result instanceof AddCSPToCloudRequest)) {
                        addCSPToCloudRequest = (AddCSPToCloudRequest) result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                addCSPToCloudRequest = null;
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return addCSPToCloudRequest;
        } else {
            // Other backup types wrap restoreData as the item list. If restoreData is null the
            // request has no items, so getCount is 0 and composeOneEntity inserts nothing.
            AddCSPToCloudRequest request = new AddCSPToCloudRequest();
            request.type = 1;
            request.items = (ArrayList<CSPItem>) restoreData;
            return request;
        }
    }

    /**
     * Builds the duplicate set from the current messages of the four selected types; if the query
     * throws or returns no rows, the set is empty.
     */
    public HashSet<String> loadExistingKeys() {
        long s1 = System.currentTimeMillis();
        HashSet<String> keys = new HashSet<String>();
        Cursor localCursor = null;
        try {
            localCursor = context.getContentResolver().query(SMS_URI, SMS_PROJECTION, "type = ? or type = ? or type = ? or type = ?", SMS_TYPE_ARGS, "date ASC");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (localCursor != null && localCursor.moveToFirst()) {
            // Column indexes are looked up once, since every row of one cursor shares them.
            int addrColIndex = localCursor.getColumnIndex(Telephony.Sms.ADDRESS);
            int dateColIndex = localCursor.getColumnIndex(Telephony.Sms.DATE);
            int typeColIndex = localCursor.getColumnIndex(Telephony.Sms.TYPE);
            int bodyColIndex = localCursor.getColumnIndex(Telephony.Sms.BODY);
            do {
                StringBuilder keyBuilder = new StringBuilder();
                keyBuilder.append(localCursor.getString(addrColIndex))
                        .append(localCursor.getLong(dateColIndex))
                        .append(localCursor.getInt(typeColIndex))
                        .append(localCursor.getString(bodyColIndex));

                keys.add(DigestUtil.hash(keyBuilder.toString()));
            } while (localCursor.moveToNext());
        }
        long s2 = System.currentTimeMillis();
        if (localCursor != null) {
            localCursor.close();
        }
        return keys;
    }

    /**
     * Hashes the four fields concatenated without separators, in the same order as
     * loadExistingKeys, so changing either method alone breaks duplicate detection.
     */
    private String buildDedupKey(String address, long date, int type, String body) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(address)
                .append(date)
                .append(type)
                .append(body);
        return DigestUtil.hash(keyBuilder.toString());
    }

    /**
     * Tries to get AppOps write access and ignores the result, then deletes every row under the
     * SMS URI with no selection; the returned set is always empty.
     */
    public HashSet<String> clearAllMessages() {
        long s = System.currentTimeMillis();
        grantSmsPermission();
        HashSet<String> keys = new HashSet<String>();
        context.getContentResolver().delete(SMS_URI, null, null);
        LogUtil.debug("tracer", "【删除所有短信耗时】" + (System.currentTimeMillis() - s));
        return keys;
    }

}
