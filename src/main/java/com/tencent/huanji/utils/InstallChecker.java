/*
 * Runs two kinds of checks. One tests whether the permissions for reading contacts, SMS and the
 * call log are granted. The other tests whether an app whose state says installed is really
 * present on the device at its version.
 */
package com.tencent.huanji.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.model.SimpleAppModel;

public class InstallChecker {
    private static final String[] DATA_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_CALL_LOG};

    /**
     * Whether the app holds the permissions for reading the phone's data (contacts, SMS, call
     * log); (true, "") or (false, first missing permission).
     */
    public static Pair<Boolean, String> check(Context context, boolean unused) {
        // Permissions are checked in array order, so only the first missing one is reported even
        // when several are missing.
        for (String permission : DATA_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return Pair.create(false, permission);
            }
        }
        return Pair.create(true, "");
    }

    /**
     * Whether the app's state is installed and the device really has that version or a newer one.
     */
    public static boolean check(SimpleAppModel app, AppConst.AppState state) {
        // Both conditions must hold, so the state alone never counts as installed.
        return state == AppConst.AppState.INSTALLED && isInstalled(app);
    }

    public static boolean isInstalled(SimpleAppModel app) {
        // A null app gives false without any lookup. Otherwise the baseline passed to isUpdated is
        // one below the model's versionCode; for example, a model at 120 is checked against 119.
        return app != null && ApkIntegrityChecker.isUpdated(app.packageName, app.versionCode - 1);
    }
}
