/*
 * Declares report log types as an enum with an explicit byte each, so reordering or adding
 * constants never changes a reported type.
 */
package com.tencent.huanji.st.report;

public class LogConst {

    /**
     * Record types of the statistics report; the value is the StatReportItem type.
     */
    public enum LogTypeEnum {
        LOG_TYPE_ENUM_USER_ACTION((byte) 6);

        private final byte value;

        LogTypeEnum(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }
}
