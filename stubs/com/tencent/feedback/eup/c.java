// Stand-in for the Tencent crash SDK (com.tencent.feedback.eup.c): crash report settings.
package com.tencent.feedback.eup;

public class c {
    boolean storeExtraData = true;

    /**
     * Whether the callback's extra bytes are saved next to the crash record.
     */
    public void a(boolean storeExtraData) {
        this.storeExtraData = storeExtraData;
    }
}
