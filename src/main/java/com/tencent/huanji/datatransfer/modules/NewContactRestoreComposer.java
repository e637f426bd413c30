/*
 * Restores contacts in a single step. init() loads the saved AddCSPToCloudRequest from
 * ContactManager for LAN transfers, or wraps the received restoreData for other types. It keeps
 * each item of type 3 with data as a RecodItem and picks a target account. The one
 * composeOneEntity() call passes all records to ContactManager.saveRecords and marks the composer
 * finished, so isAfterLast() is true after one step whatever getCount() returns. notifyEnd()
 * reports allSucceeded instead of the base rule and releases ContactManager, so it must come last.
 */
package com.tencent.huanji.datatransfer.modules;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract.RawContacts;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.contact.ContactManager;
import com.tencent.huanji.protocol.jce.AddCSPToCloudRequest;
import com.tencent.huanji.protocol.jce.CSPItem;
import com.tencent.huanji.protocol.jce.RecodItem;
import com.tencent.huanji.utils.LogUtil;

import java.util.ArrayList;

/**
 * 联系人恢复：
 * 	初始化时取得需要恢复的数据并缓存到RecodItem中，在恢复时直接生成联系人
 *
 */
public class NewContactRestoreComposer extends Composer {
    /**
     * Parsed from the string Build.VERSION.SDK; it decides which account queries queryAccount
     * tries.
     */
    public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    
    private AddCSPToCloudRequest request = null;
    private ArrayList<RecodItem> records = null;
    private boolean finished = false;
    private int pendingCount = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long startOffset = 0;
    private long totalCost = 0;
    /**
     * Starts true and is ANDed with each step's result, so one failed step makes onEnd report
     * false.
     */
    private boolean allSucceeded = true;
    private String accountName = null;
    private String accountType = null;
    private String tag;
    
    public NewContactRestoreComposer(Context context) {
        super(context);
    }
    
    @Override
    public int getDataType() {
        return 1;
    }
    
    @Override
    public String getSavePath() {
        return ContactManager.getInstance().getStoragePath();
    }

    @Override
    public int getCount() {
        // Number of contacts to restore, even though they are all written in one step.
        return null != records ? records.size() : 0;
    }

    @Override
    public boolean isAfterLast() {
        return finished;
    }

    @Override
    public boolean init() {
        startTime = System.currentTimeMillis();

        request = buildRequest();
        // The request must have type 3 and at least one item; otherwise records keeps its old
        // state (null on a first init) and getCount() is 0, yet init still returns true.
        if (null != request && 3 == request.type &&
                null != request.items && request.items.size() > 0) {
            // records is only created when null, so a second init() appends to the existing
            // records.
            if (null == records) {
                records = new ArrayList<RecodItem>(request.items.size());
            }

            for (CSPItem item : request.items) {
                // Items of another type or with null data are skipped.
                if (null != item && null != item.data && 3 == item.type) {
                    RecodItem rec = new RecodItem(item.data, 0);
                    records.add(rec);
                }
            }
        }

        loadAccount(context);

        endTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 构造恢复数据的request
     * @return 构造的request
     */
    private AddCSPToCloudRequest buildRequest() {
        AddCSPToCloudRequest r = null;
        if (Composer.BackupType.LAN == backupType) {
            JceStruct contactRequest = ContactManager.getInstance().load(AddCSPToCloudRequest.class);
            if (contactRequest instanceof AddCSPToCloudRequest) {
                r = (AddCSPToCloudRequest)contactRequest;
            }
        }
        else {
            r = new AddCSPToCloudRequest();
            r.type = 3;
            // The cast is unchecked, so a list holding other JceStruct types fails only later,
            // when items are read as CSPItem.
            r.items = (ArrayList<CSPItem>) restoreData;
        }

        return r;
    }

    @Override
    protected boolean composeOneEntity() {
        // Saves every record in one call, with no per-record result; the step reports true
        // regardless.
        ContactManager.getInstance().saveRecords(records);
        finished = true;
        return true;
    }

    @Override
    public boolean composeNext() {
        // Replaces the base composeNext: composedCount is never incremented here, and the step's
        // duration is added to totalCost.
        long compComposeOneEntityStartTime = System.currentTimeMillis();
        boolean result = composeOneEntity();
        long compComposeOneEntityEndTime = System.currentTimeMillis();

        allSucceeded = allSucceeded && result;
        totalCost += (compComposeOneEntityEndTime - compComposeOneEntityStartTime);
        if (listener != null) {
            listener.onComposed(this, result);
        }
        return result;
    }
    
    @Override
    public void notifyEnd() {
        // Does not call super.notifyEnd, so the composedCount rule does not apply here.
        if (listener != null) {
        	listener.onEnd(this, allSucceeded);
        } else {
            LogUtil.error("NewContactRestoreComposer", "NewContactRestoreComposer >> onEnd. but mReporter is null!!");
        }

        ContactManager.getInstance().release();
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }

    private void loadAccount(Context context) {
        // queryAccount's result wins. The AccountManager fallback runs only on null, which happens
        // when none of the provider queries produced a cursor.
        AccountInfo backupInfo = queryAccount(context);
        if (null != backupInfo) {
            accountName = backupInfo.accountName;
            accountType = backupInfo.accountType;
        }
        else {
            AccountManager accountMgr = AccountManager.get(context);
            if (null != accountMgr) {
                // Zero length array if no accounts
                Account[] accounts = accountMgr.getAccounts();
                if (null != accounts && accounts.length > 0) {
                	// The first account AccountManager lists is used, whatever its type.
                	accountName = accounts[0].name;
                	accountType = accounts[0].type;
                } else {
                	accountName = null;
                	accountType = null;
                }
            } else {
            	accountName = null;
            	accountType = null;
            }
        }
    }

    
    private AccountInfo queryAccount(Context context) {
        // Tries up to three RawContacts queries, each only if the previous one gave no cursor: a
        // grouped query below API 14, a "distinct" account-name column below API 16, and otherwise
        // a plain query over all raw contacts. Every Throwable is swallowed, so a failed attempt
        // falls through to the next.
        Cursor cs = null;
        AccountInfo backupInfo = null;
        if (sdkVersion < 14) {
            try {
                String sqlselection=" 1=1";
                // The selection closes the parenthesis the provider wraps it in, appends a group
                // by account_type ordered by _id, and opens a SQL comment so the rest of the
                // generated query is ignored.
                sqlselection+=") group by account_type order by _id --(";
                cs = context.getContentResolver().query(RawContacts.CONTENT_URI,
                        new String[] {
                                RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME,
                                BaseColumns._ID
                        }, sqlselection, null, null);
            } catch (Throwable e) {
            }
        }
        if (cs == null && sdkVersion < 16) {
            try {
                cs = context.getContentResolver().query(RawContacts.CONTENT_URI,
                                new String[] {
                                    RawContacts.ACCOUNT_TYPE,
                                    "distinct " + RawContacts.ACCOUNT_NAME,
                                    BaseColumns._ID
                                }, null, null, BaseColumns._ID);
            } catch (Throwable e) {}
        }
        if (cs == null) {
            try {
                cs = context.getContentResolver().query(RawContacts.CONTENT_URI,
                                new String[] {
                                    RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME,
                                    BaseColumns._ID
                                }, null, null, null);
            } catch (Throwable e) {}
        }
        // Any cursor makes backupInfo non-null, even when no row has an account type, so
        // loadAccount then skips its AccountManager fallback.
        if (cs != null) {
            backupInfo = new AccountInfo();
            boolean hasAccount = cs.moveToFirst();
            // Rows with a null account type are skipped. The first row with a non-null type
            // supplies both fields and ends the loop, and every type branch stores the same two
            // columns.
            while (hasAccount) {
                String accountType = cs.getString(0);
                if (accountType == null) {
                    backupInfo.accountName = null;
                    backupInfo.accountType = null;
                    hasAccount = cs.moveToNext();
                    continue;
                } else if (accountType.equals("DeviceOnly")) {
                    backupInfo.accountName = cs.getString(1);
                    backupInfo.accountType = accountType;
                } else if (accountType.equals("com.sonyericsson.localcontacts")) {
                    backupInfo.accountName = cs.getString(1);
                    backupInfo.accountType = accountType;
                } else if (accountType.equals("com.local.contacts")) {
                	backupInfo.accountName = cs.getString(1);
                   backupInfo.accountType = accountType;
               } else {
                    backupInfo.accountName = cs.getString(1);
                    backupInfo.accountType = accountType;
                }
                break;
            }
            cs.close();
        }
        return backupInfo;
    }
}
