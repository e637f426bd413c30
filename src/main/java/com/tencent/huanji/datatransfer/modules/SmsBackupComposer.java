/*
 * Backs up the phone's SMS store into one serialized AddCSPToCloudRequest. init opens a cursor
 * over messages of the four selected types, oldest first, and keeps it open. getCount and
 * isAfterLast read that cursor, so init must run before them and before notifyStart.
 * composeOneEntity walks the whole cursor in one call and builds one item per message that has
 * both an address and a body; for LAN backups it writes the encoded request to the file that
 * notifyStart prepared. notifyEnd closes the cursor, after which getCount reports 0 and
 * isAfterLast reports true.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.protocol.jce.AddCSPToCloudRequest;
import com.tencent.huanji.protocol.jce.CSPItem;
import com.tencent.huanji.protocol.jce.ShortMessage;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SmsBackupComposer extends Composer {

    private static final Uri SMS_URI = Uri.parse("content://sms");

    private static final String[] SMS_PROJECTION = {
        Telephony.Sms.ADDRESS,
        Telephony.Sms.DATE,
        Telephony.Sms.READ,
        Telephony.Sms.TYPE,
        Telephony.Sms.BODY,
        Telephony.Sms.SUBJECT,
        Telephony.Sms.LOCKED
    };

    /**
     * Bound in order to the four placeholders in the type selection used by init and
     * countValidMessages, so changing the list size means changing the selection string too.
     */
    private static final String[] SMS_TYPE_ARGS = {
        "1",
        "2",
        "3",
        "4",
    };

    /**
     * Opened by init and closed in notifyEnd; null means either not initialised or already
     * finished.
     */
    private Cursor cursor = null;

    /**
     * Built by composeOneEntity and returned by getData; it stays null if the cursor never had a
     * row.
     */
    private AddCSPToCloudRequest request;
    private long startTime;
    private long stopTime;
    private long readStartTime;
    private long readStopTime;

    public SmsBackupComposer(Context ctx) {
        super(ctx);
    }

    public SmsBackupComposer(Context ctx, BackupType type) {
        super(ctx, type);
    }

    @Override
    public int getDataType() {
        return 2;
    }

    /**
     * Counts every row the cursor returned, including rows later skipped for an empty address or
     * body, so it can exceed the number of items in the request; for example, 10 rows with 2
     * bodiless ones give 10 here but 8 items.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (null != cursor) {
            count = cursor.getCount();
        }
        LogUtil.debug("tracer", "【getCount】 return " + count);
        return count;
    }

    @Override
    public boolean init() {
        startTime = System.currentTimeMillis();
        // The same query text is repeated in countValidMessages, so both see the same set of rows.
        cursor = context.getContentResolver().query(SMS_URI, SMS_PROJECTION, "type = ? or type = ? or type = ? or type = ?", SMS_TYPE_ARGS, "date ASC");
        boolean result = (cursor != null);
        LogUtil.debug("tracer", "【init】 result=" + result);
        return result;
    }

    /**
     * Runs its own query, separate from the held cursor, and counts only the rows that
     * composeOneEntity would keep. An exception while reading is printed and the partial count so
     * far is returned, and the local cursor is closed in every case.
     */
    public int countValidMessages() {
        Cursor localCursor = null;
        int validCount = 0;
        long s1 = System.currentTimeMillis();
        localCursor = context.getContentResolver().query(SMS_URI, SMS_PROJECTION, "type = ? or type = ? or type = ? or type = ?", SMS_TYPE_ARGS, "date ASC");
        if (localCursor != null) {
            try {
                if (localCursor.moveToFirst()) {
                    do {
                        int addrColIndex = localCursor.getColumnIndex(Telephony.Sms.ADDRESS);
                        int bodyColIndex = localCursor.getColumnIndex(Telephony.Sms.BODY);
                        String addr = localCursor.getString(addrColIndex);
                        String body = localCursor.getString(bodyColIndex);
                        if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(body)) {
                            validCount++;
                        }
                    } while (localCursor.moveToNext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
            }
        }
        long s2 = System.currentTimeMillis();
        return validCount;
    }

    @Override
    public boolean isAfterLast() {
        // A null cursor counts as finished, so a failed init ends the loop at once; after
        // composeOneEntity the cursor sits past its last row, so one call finishes the backup.
        boolean isAfterLast = (cursor == null || cursor.isAfterLast());
        LogUtil.debug("tracer", "【isAfterLast】 " + isAfterLast);
        return isAfterLast;
    }

    @Override
    public boolean composeOneEntity() {
        boolean result = true;
        readStartTime = System.currentTimeMillis();
        // moveToFirst restarts from the first row whatever the cursor position. With zero rows
        // nothing is built, request keeps its earlier value and the result stays true.
        if (cursor != null && cursor.moveToFirst()) {
            request = new AddCSPToCloudRequest();
            request.type = 1;
            request.items = new ArrayList<CSPItem>();
            do {
                int addressIndex = cursor.getColumnIndex(Telephony.Sms.ADDRESS);
                int dateIndex = cursor.getColumnIndex(Telephony.Sms.DATE);
                int readIndex = cursor.getColumnIndex(Telephony.Sms.READ);
                int typeIndex = cursor.getColumnIndex(Telephony.Sms.TYPE);
                int bodyIndex = cursor.getColumnIndex(Telephony.Sms.BODY);
                int subjectIndex = cursor.getColumnIndex(Telephony.Sms.SUBJECT);
                int lockedIndex = cursor.getColumnIndex(Telephony.Sms.LOCKED);

                String address = cursor.getString(addressIndex);
                long date = cursor.getLong(dateIndex);
                int read = cursor.getInt(readIndex);
                int type = cursor.getInt(typeIndex);
                String body = cursor.getString(bodyIndex);
                String subject = cursor.getString(subjectIndex);
                int locked = cursor.getInt(lockedIndex);

                // Rows with a null or empty address or body are dropped, which matches the rule in
                // countValidMessages.
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(body)) {
                    CSPItem csp = new CSPItem();
                    csp.type = 1;
                    csp.shortMessage = new ShortMessage(address, date, read, type, body, subject, locked);
                    request.items.add(csp);
                }
            } while (cursor.moveToNext());
            // Only LAN backups are written to disk, and only a failed write turns the result
            // false; for other types the result is always true and the data is taken through
            // getData.
            if (backupType == BackupType.LAN) {
                boolean saveToFileSuccess = FileUtils.writeFile(ActionConverter.toBytes(request), getSavePath());
                result = saveToFileSuccess;
            }
        }
        
        readStopTime = System.currentTimeMillis();
        LogUtil.debug("tracer", "【备份短信】result=" + result + "，读写耗时：" + (readStopTime - readStartTime));
        return result;
    }

    @Override
    public JceStruct getData() {
        return request;
    }

    @Override
    public final void notifyStart() {
        super.notifyStart();
        LogUtil.debug("tracer", "【onStart()】 mParentFolderPath:" + savePath);
        if (backupType == BackupType.LAN) {
            // The folder and file are created only when there is something to back up, which
            // relies on init having opened the cursor. A failed mkdirs leaves no folder, and only
            // exceptions from createNewFile are logged.
            if (getCount() > 0) {
                File f = new File(savePath + File.separator + "sms");
                if (!f.exists()) {
                    f.mkdirs();
                }
                f = new File(f.getAbsolutePath() + File.separator + "sms.obj");
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (Exception e) {
                        LogUtil.error("tracer", "【onStart()】创建短信文件失败. path:" + f.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public final void notifyEnd() {
        stopTime = System.currentTimeMillis();
        // getCount is read before the cursor is closed, so the log still shows the row count.
        LogUtil.debug("tracer", "【备份短信】条数：" + getCount() + ", 总耗时：" + (stopTime - startTime) + "ms");
        // Closing and nulling here releases the query; later calls see an empty composer.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.notifyEnd();
    }

    @Override
    public String getSavePath() {
        // Must stay in step with the folder and file names created in notifyStart.
        return savePath + File.separator + "sms" + File.separator + "sms.obj";
    }

}
