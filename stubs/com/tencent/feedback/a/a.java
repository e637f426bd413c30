// Stand-in for the Tencent crash SDK (com.tencent.feedback.a.a): starts the SDK's record store.
package com.tencent.feedback.a;

import android.content.Context;

import com.tencent.feedback.eup.CrashReport;

public class a {

    public static void a(Context context) {
        CrashReport.getRecordDir(context).mkdirs();
    }
}
