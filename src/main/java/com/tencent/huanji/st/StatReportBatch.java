package com.tencent.huanji.st;

import com.tencent.huanji.protocol.jce.StatReportItem;

import java.util.List;

/**
 * A report item and the ids of the stored records it carries.
 */
public class StatReportBatch {
    public StatReportItem item;
    public List<Long> recordIds;
}
