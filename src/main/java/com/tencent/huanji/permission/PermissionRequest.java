/*
 * Holds the permissions one caller wants and their latest grant state, and is meant to be
 * subclassed for callbacks. PermissionManager calls onPermissionGranted or onPermissionDenied for
 * each permission, then onResult once with the whole map. The permissions list shrinks as
 * permissions are granted or answered. permissionResults keeps an entry for every permission
 * added, because the shown code never removes one.
 */
package com.tencent.huanji.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionRequest {

    public List<String> permissions;
    public HashMap<String, Integer> permissionResults;
    private boolean finished = false;

    public PermissionRequest() {
        permissions = new ArrayList<String>();
        permissionResults = new HashMap<String, Integer>();
    }

    public PermissionRequest(String permission) {
        this();
        this.permissions.add(permission);
        // Seeds the result with the current grant state, so onResult has an entry even for a
        // permission that is never asked.
        permissionResults.put(permission, (PermissionManager.getInstance().hasPermission(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED));
    }

    public void addPermission(String permission) {
        // Duplicates are ignored, so each permission appears once in both collections.
        for (String p : permissions) {
            if (p.equals(permission)) {
                return;
            }
        }
        permissions.add(permission);
        permissionResults.put(permission, (PermissionManager.getInstance().hasPermission(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED));
    }

    public void completeRequest() {
        this.finished = true;
        PermissionManager.getInstance().doRequest(this);
    }

    /**
     * If any permission other than WRITE_SETTINGS lacks a rationale flag, or the device is below
     * API 23, app settings open through requestFromActivity. Otherwise doRequest runs directly.
     */
    public void request() {
        boolean shouldReq = false;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!PermissionManager.getInstance().checkPermission(permission)) {
                    if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                        continue;
                    }
                    shouldReq = true;
                    break;
                }
            } else {
                shouldReq = true;
                break;
            }
        }

        if (shouldReq) {
            PermissionManager.getInstance().requestFromActivity(this);
        } else {
            this.finished = true;
            PermissionManager.getInstance().doRequest(this);
        }
    }

    public void cancel() {
        PermissionManager.getInstance().userCancel(this);
    }

    public boolean isEmpty() {
        return permissions == null || permissions.isEmpty();
    }

    public void onResult(String[] permissions, int[] permissionResults) {
    }

    public void onPermissionGranted(String permission) {
        LogUtil.info("PermissionManager", "onPermissionGranted " + permission + " eventDispatcher sendMessage");
        // A WRITE_EXTERNAL_STORAGE grant sends message 1228 to the app's event dispatcher.
        if (!TextUtils.isEmpty(permission) && "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            Message msg = AstApp.getInstance().getEventDispatcher().obtainMessage(1228);
            AstApp.getInstance().getEventDispatcher().sendMessage(msg);
        }
    }

    public void onPermissionDenied(String permission) {
    }

    /**
     * Default hooks; subclasses override isAsync and shouldForceRequest to change how
     * PermissionManager proceeds.
     */
    public boolean isAsync() {
        return false;
    }

    public void onFinished() {
    }

    public boolean shouldForceRequest() {
        return false;
    }

}
