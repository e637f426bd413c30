/*
 * Asks PackageManager whether an intent resolves to any activity, before it is started.
 */
package com.tencent.huanji.link;

import android.content.Context;
import android.content.Intent;

public class LinkUtils {
    /**
     * Whether some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
