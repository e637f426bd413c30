/*
 * Stores and reads the app's settings in one private preferences file, reached through a single
 * shared instance. Each call looks the preferences up from the application object, so nothing here
 * may run before AstApp.onCreate has stored that instance. set chooses the put method from the
 * value's runtime class and writes with apply. The typed getters and the named accessors below
 * read those keys back, each with a fixed default.
 */
package com.tencent.huanji;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent app settings in the preferences file "app_config". A value keeps the type it was
 * written with, so each key must be read with the matching getter.
 */
public class AppConfig {
    public static final String PREFS_NAME = "app_config";
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Looked up on every call rather than cached; if AstApp.getInstance() is still null this
     * throws a NullPointerException.
     */
    private SharedPreferences prefs() {
        return AstApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The runtime type picks the storage: Integer, Long, Boolean and Float keep their type, and
     * null removes the key. Anything else, a Double or Short included, is stored as its toString
     * text, so set(k, 2.5) stores "2.5", which only getString can read.
     */
    public void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, but a getter called right after already sees the
        // new value in memory.
        editor.apply();
    }

    public void setValue(String key, Object value) {
        set(key, value);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * With the key never written, the limit is 3 and the count below starts at 0;
     * setStartupRetryCount stores an Integer, so getInt reads it back.
     */
    public int getStartupRetryLimit() {
        return getInt("key_startup_retry_limit", 3);
    }

    public int getStartupRetryCount() {
        return getInt("key_startup_retry_count", 0);
    }

    public void setStartupRetryCount(int count) {
        set("key_startup_retry_count", count);
    }

    public String getStatusExtra() {
        return getString("key_status_extra", "");
    }

    public int getEnvIndex() {
        return getInt("key_env_index", 0);
    }

    public void setEnvIndex(int index) {
        set("key_env_index", index);
    }

    public String getChannelName() {
        return getString("key_channel_name", "");
    }

    public void setDownloadPageOpened(boolean opened) {
        set("key_download_page_opened", opened);
    }

    public String getBookingId() {
        return getString("key_booking_id", "");
    }

    public void setBookingId(String id) {
        set("key_booking_id", id);
    }

    /**
     * Both size hints default to on when unset, while the two switches below default to off.
     */
    public boolean isSllSizeHintEnabled() {
        return getBoolean("key_sll_size_hint_enabled", true);
    }

    public boolean isFileSizeHintEnabled() {
        return getBoolean("key_file_size_hint_enabled", true);
    }

    public boolean isWiseEnabled() {
        return getBoolean("key_wise_enabled", false);
    }

    public boolean isExistCheckEnabled() {
        return getBoolean("key_exist_check_enabled", false);
    }
}
