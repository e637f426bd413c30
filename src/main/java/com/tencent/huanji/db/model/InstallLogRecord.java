/*
 * Filled by InstallLogTable.queryBefore; id is the row's _id, used for deleting it.
 */
package com.tencent.huanji.db.model;

/**
 * A stored install session: row id, install type and the serialized session.
 */
public class InstallLogRecord {
    public long id;
    public byte installType;
    public byte[] data;
}
