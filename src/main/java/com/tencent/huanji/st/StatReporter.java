/*
 * Persists each statistics record through UserActionTable and later uploads the records in
 * batches, using the RequestManager base. reportStored sends one request at a time and keeps that
 * request's record ids in pending. The success or failure callback then deletes those rows or
 * leaves them for the next round.
 */
package com.tencent.huanji.st;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.db.table.UserActionTable;
import com.tencent.huanji.module.RequestManager;
import com.tencent.huanji.protocol.jce.StatReportRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the statistics records of the managers and sends them to the backend as a
 * StatReportRequest; records are deleted once the backend has taken them.
 */
public class StatReporter extends RequestManager {
    /**
     * The limit handed to UserActionTable.load for one request.
     */
    private static final int MAX_RECORDS_PER_REQUEST = 50;
    private static StatReporter instance;
    /**
     * Record ids of the request in flight, by request id.
     */
    private final Map<Integer, List<Long>> pending = new HashMap<>();

    public static synchronized StatReporter getInstance() {
        if (instance == null) {
            instance = new StatReporter();
        }
        return instance;
    }

    public void report(byte type, byte[] data) {
        // Each call stores exactly one record; dispatch does the same thing.
        UserActionTable.getInstance().save(type, Collections.singletonList(data));
    }

    public void dispatch(byte type, byte[] data) {
        report(type, data);
    }

    /**
     * Stores the records as one record merged by STSerializer.mergeRecords.
     */
    public void dispatchBatch(byte type, List<byte[]> records) {
        report(type, STSerializer.mergeRecords(records));
    }

    /**
     * Sends the oldest stored records; does nothing while a request is in flight.
     */
    public synchronized void reportStored() {
        // A non-empty pending map means a request is in flight, so at most one request is out at a
        // time.
        if (!pending.isEmpty()) {
            return;
        }
        List<StatReportBatch> batches = UserActionTable.getInstance().load(MAX_RECORDS_PER_REQUEST);
        if (batches.isEmpty()) {
            return;
        }
        StatReportRequest request = new StatReportRequest();
        request.items = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (StatReportBatch batch : batches) {
            request.items.add(batch.item);
            ids.addAll(batch.recordIds);
        }
        // The value that send returns keys the ids, so the result callback can find which rows
        // this request carried.
        pending.put(send(request), ids);
    }

    /**
     * Error code 0: the records of the request are deleted; otherwise they are sent again later.
     */
    public synchronized void onRequestResult(int requestId, int errorCode) {
        // The entry is removed on any outcome, which lets reportStored send again; on failure the
        // rows stay stored and are picked up later, and an unknown request id does nothing.
        List<Long> ids = pending.remove(requestId);
        if (ids != null && errorCode == 0) {
            UserActionTable.getInstance().delete(ids);
        }
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        onRequestResult(requestId, 0);
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        onRequestResult(requestId, errorCode);
    }
}
