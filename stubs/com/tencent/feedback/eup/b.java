// Stand-in for the Tencent crash SDK (com.tencent.feedback.eup.b): the app's crash handling callback.
package com.tencent.feedback.eup;

public interface b {

    /**
     * A crash is being handled.
     */
    void a(boolean isNativeCrash);

    /**
     * Extra bytes kept with the crash record, or null.
     */
    byte[] a(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int signalCode, long crashTime);

    /**
     * Extra text written into the crash record.
     */
    String b(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int signalCode, long crashTime);

    /**
     * The crash record is written.
     */
    boolean b(boolean isNativeCrash);

    /**
     * Before the record is written; false keeps the crash from being recorded.
     */
    boolean a(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int signalCode, long crashTime,
            String extraType, String extraMessage, String extraData);
}
