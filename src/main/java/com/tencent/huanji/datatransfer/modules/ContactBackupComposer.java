/*
 * Reads the contacts' serialized records in init. In its single compose step it wraps each record
 * in an item of one request and writes the serialized request. init first deletes the earlier
 * file, so a run with no contacts, which returns false without writing, leaves no file behind.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;

import com.tencent.huanji.contact.ContactManager;
import com.tencent.huanji.protocol.jce.AddCSPToCloudRequest;
import com.tencent.huanji.protocol.jce.CSPItem;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Contacts export (type 1): every contact as a type-3 CSPItem of one type-3 AddCSPToCloudRequest,
 * written to contact/contact.obj, the file NewContactRestoreComposer reads on the new phone.
 */
public class ContactBackupComposer extends Composer {
    private ArrayList<byte[]> records;
    private boolean done;

    public ContactBackupComposer(Context context) {
        super(context);
    }

    @Override
    public int getDataType() {
        return 1;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public boolean init() {
        FileUtils.deleteFile(getSavePath());
        // Read whole into memory, one byte array per record; getCount reports their number after
        // this.
        records = ContactManager.getInstance().readRecords();
        done = false;
        return true;
    }

    @Override
    public boolean isAfterLast() {
        return done;
    }

    @Override
    protected boolean composeOneEntity() {
        // Set before any work, so isAfterLast ends the loop even when this step fails.
        done = true;
        // No contacts means no file at all rather than a request with no items.
        if (records.isEmpty()) {
            return false;
        }
        AddCSPToCloudRequest request = new AddCSPToCloudRequest();
        request.type = 3;
        request.items = new ArrayList<CSPItem>();
        for (byte[] record : records) {
            CSPItem item = new CSPItem();
            item.type = 3;
            item.data = record;
            request.items.add(item);
        }
        // ActionConverter.toBytes gives the bytes to write, and writeFile's boolean is the step's
        // result.
        return FileUtils.writeFile(ActionConverter.toBytes(request), getSavePath());
    }

    @Override
    public String getSavePath() {
        return savePath + File.separator + "contact" + File.separator + "contact.obj";
    }
}
