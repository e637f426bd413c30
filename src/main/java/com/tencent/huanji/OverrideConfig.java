/*
 * Reads developer overrides from a second private preferences file, again looked up through the
 * application instance on every call. Each getter returns a sentinel when its key is absent: -1
 * for the host index, null for both channel values and false for the flags.
 */
package com.tencent.huanji;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer overrides (host index, dev mode, channel, switches), read from the preferences file
 * "override_config"; absent values mean no override.
 */
public class OverrideConfig {
    public static final String PREFS_NAME = "override_config";
    private static final OverrideConfig instance = new OverrideConfig();

    public static OverrideConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AstApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getHostIndex() {
        return prefs().getInt("host_index", -1);
    }

    public boolean isDevMode() {
        return prefs().getBoolean("dev_mode", false);
    }

    public String getChannelName() {
        return prefs().getString("channel_name", null);
    }

    public String getChannel() {
        return prefs().getString("channel", null);
    }

    /**
     * Any missing key reads as false; AstApp's named switches all go through here.
     */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
