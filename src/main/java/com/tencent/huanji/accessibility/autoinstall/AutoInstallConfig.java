/*
 * Keeps the auto-install switch and the fingerprint key in AppConfig. setAutoInstallEnabled only
 * stages the value in a volatile field. Nothing is stored until commit, which writes the value and
 * clears the stage, so a second commit does nothing.
 */
package com.tencent.huanji.accessibility.autoinstall;

import android.os.Build;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.utils.ActionStatUtils;

/**
 * The auto-install switch (set, then commit to persist it), whether this build's installer has
 * been clicked through before, and the auto-install statistics.
 */
public class AutoInstallConfig {
    private static final String KEY_ENABLED = "key_auto_install_enabled";
    static final String KEY_VERIFIED_FINGERPRINT = "accessibility_verified_fingerprint";
    private static volatile Boolean pendingEnabled;

    public static boolean isAutoInstallEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_ENABLED, false);
    }

    public static void setAutoInstallEnabled(boolean enabled) {
        pendingEnabled = enabled;
    }

    public static void commit() {
        if (pendingEnabled != null) {
            AppConfig.getInstance().set(KEY_ENABLED, pendingEnabled);
            pendingEnabled = null;
        }
    }

    /** The installer of this build (Build.FINGERPRINT) has been clicked through by the service. */
    public static boolean isFingerprintVerified() {
        // Reads the fingerprint that DelayedCheckTask stores after a clicked-through install and
        // compares it with this build's fingerprint, ignoring case.
        return Build.FINGERPRINT.equalsIgnoreCase(AppConfig.getInstance().getString(KEY_VERIFIED_FINGERPRINT, ""));
    }

    public static void record(String key) {
        // Event names get a prefix, so record("open") reports "accessibility_open".
        ActionStatUtils.report("accessibility_" + key);
    }
}
