/*
 * Reads intent extras without ever throwing. A null intent, or any exception raised while
 * unparceling, gives null or the supplied default, so callers cannot tell an absent extra from one
 * that failed to load.
 */
package com.tencent.huanji.utils;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Intent extras read safely: a missing intent or extras that fail to unparcel give the default.
 */
public class IntentUtils {

    public static Bundle getExtras(Intent intent) {
        try {
            return intent == null ? null : intent.getExtras();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int def) {
        try {
            // def is returned for a null intent, for a missing key, and for any failure.
            return intent == null ? def : intent.getIntExtra(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    @SuppressWarnings("deprecation")
    public static Serializable getSerializableExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getSerializableExtra(key);
        } catch (Exception e) {
            return null;
        }
    }
}
