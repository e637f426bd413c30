/*
 * Coordinates runtime permission requests for the app. requestPermission reports permissions that
 * are already held straight away, then passes the rest to doRequest. doRequest asks through the
 * current Activity, through PermissionRequestProxyActivity, or through the write-settings screen.
 * Each outstanding request is stored in pendingRequests under a new code from requestCodeCounter.
 * The matching onRequestPermissionsResult or onActivityResult call removes it, records each
 * permission's state in permissionResults, and hands the whole map to the request through
 * notifyResult. Results are also reported on a background thread through reportResult. Below API
 * 23 each permission is treated as granted.
 */
package com.tencent.huanji.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.link.LinkUtils;
import com.tencent.huanji.utils.DeviceUtils;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionManager {

    /**
     * Singleton, created lazily in getInstance.
     */
    private static PermissionManager instance = null;

    /**
     * Supplies request codes: incrementAndGet gives 1, 2, 3 and so on, so each new pending entry
     * gets its own positive key.
     */
    private AtomicInteger requestCodeCounter = new AtomicInteger(0);

    /**
     * Holds requests waiting for a system callback, keyed by request code. containsValue uses
     * PermissionRequest.equals, which the shown class does not override, so a request matches only
     * itself.
     */
    private Map<Integer, PermissionRequest> pendingRequests = Collections.synchronizedMap(new HashMap<Integer, PermissionRequest>());

    private PermissionManager() {
    }

    /**
     * Synchronized, so concurrent first calls still produce only one instance.
     */
    public synchronized static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * onActivityResult
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // The entry is removed before any work, so a repeated or unknown code returns without
        // callbacks.
        PermissionRequest request = pendingRequests.remove(reqCode);
        if (request == null) {
            return;
        }

        int size = 0;
        // Copied before the loop removes granted entries, so the report lists every permission
        // that was still outstanding.
        ArrayList<String> reportPers = new ArrayList<String>(request.permissions);
        Iterator<String> iter = request.permissions.iterator();
        while (iter.hasNext()) {
            String permission = iter.next();
            // The result intent carries no grant data, so the state is read again. Granted
            // permissions leave request.permissions; denied ones stay in it.
            if (hasPermission(permission)) {
                request.onPermissionGranted(permission);
                request.permissionResults.put(permission, PackageManager.PERMISSION_GRANTED);
                iter.remove();
            } else {
                request.onPermissionDenied(permission);
                request.permissionResults.put(permission, PackageManager.PERMISSION_DENIED);
            }
            size++;
        }
        notifyResult(request);

        // 上报结果
        reportResult(reportPers, "onActivityResult");
    }

    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {

        PermissionRequest request = pendingRequests.remove(reqCode);
        if (request == null) {
            return;
        }

        // Copied before the loop below shrinks request.permissions.
        ArrayList<String> reportPers = new ArrayList<String>(request.permissions);
        // Walks the system's parallel arrays. Names not in request.permissions are skipped. Each
        // matched name is removed whether it was granted or denied, so a name that appears twice
        // in the arrays is handled once.
        for (int i = 0; i < permissions.length; i++) {
            if (request.permissions.contains(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    request.onPermissionGranted(permissions[i]);
                    request.permissions.remove(permissions[i]);
                    request.permissionResults.put(permissions[i], PackageManager.PERMISSION_GRANTED);
                } else {
                    request.onPermissionDenied(permissions[i]);
                    request.permissions.remove(permissions[i]);
                    request.permissionResults.put(permissions[i], PackageManager.PERMISSION_DENIED);
                }
            }
        }

        // Reports the whole permissionResults map, including permissions granted earlier in
        // requestPermission.
        notifyResult(request);
        // 上报
        reportResult(reportPers, "onPermissionsResult");
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. WRITE_SETTINGS
     * is checked through canWrite; every other permission is checked through ContextCompat against
     * the application context.
     */
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                return hasSystemWritePermission();
            } else {
                return ContextCompat.checkSelfPermission(AstApp.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return true;
    }

    private boolean hasSystemWritePermission() {
        // Falls back to M when package info cannot be read, so the canWrite check still runs on M
        // and later devices.
        int targetSdk = Build.VERSION_CODES.M;

        try {
            targetSdk = AstApp.getInstance().getPackageManager().getPackageInfo(AstApp.getInstance().getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Throwable e) {
            Log.e("PermissionManager", "getPackageInfo throws a exception.");
            e.printStackTrace();
        }

        // The check runs only if both the app's target and the device are at M or later; otherwise
        // the permission counts as held.
        if (targetSdk >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts as true, so a failed reflective call reports the permission as granted.
            boolean ret = true;
            try {
                // Settings.System.canWrite is called by reflection
                Class<?> tmp = Settings.System.class;
                // Looks up the static Settings.System.canWrite(Context), so invoke takes a null
                // receiver.
                Method method = tmp.getDeclaredMethod("canWrite", Context.class);
                ret = (boolean) method.invoke(null, AstApp.getInstance());
                LogUtil.d("PermissionManager", "hasSystemWritePermission: " + ret);
            } catch (Throwable e) {
                LogUtil.error("PermissionManager", "check has system write permssion exception.");
                e.printStackTrace();
            }
            return ret;
        } else {
            return true;
        }
    }

    /**
     * 请求系统权限
     *
     * @param req
     */
    private void requestWriteSettings(PermissionRequest req) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + AstApp.getInstance().getPackageName()));
            if (AstApp.getCurrentActivity() != null) {
                try {
                    // Registered before launch so onActivityResult can find the request; get()
                    // reads back the code just assigned.
                    pendingRequests.put(requestCodeCounter.incrementAndGet(), req);
                    AstApp.getCurrentActivity().startActivityForResult(intent, requestCodeCounter.get());
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Reached when there is no current Activity or the launch threw. Any pending entry for
            // this request is dropped, and its current state is reported at once.
            if (pendingRequests.containsValue(req)) {
                try {
                    for (PermissionRequest pr : pendingRequests.values()) {
                        if (pr.equals(req)) {
                            pendingRequests.values().remove(pr);
                            break;
                        }
                    }
                } catch (Throwable e) {
                }
            }
            if (hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                req.onPermissionGranted(Manifest.permission.WRITE_SETTINGS);
                req.permissionResults.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_GRANTED);
            } else {
                req.onPermissionDenied(Manifest.permission.WRITE_SETTINGS);
                req.permissionResults.put(Manifest.permission.WRITE_SETTINGS, PackageManager.PERMISSION_DENIED);
            }
            notifyResult(req);
        }
    }

    /**
     * checkPermission
     */
    public boolean checkPermission(String permission) {
        // Returns shouldShowRequestPermissionRationale for the permission; returns false below M
        // or when there is no current Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AstApp.getCurrentActivity() != null) {
            return ActivityCompat.shouldShowRequestPermissionRationale(AstApp.getCurrentActivity(), permission);
        } else {
            return false;
        }
    }

    /**
     * requestPermission
     * 
     * @param request
     */
    public void requestPermission(PermissionRequest request) {

        // Below M every permission is granted and reported at once, without touching
        // pendingRequests.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String permission : request.permissions) {
                request.onPermissionGranted(permission);
                request.permissionResults.put(permission, PackageManager.PERMISSION_GRANTED);
            }
            notifyResult(request);
            return;
        }

        // A request that is already pending returns here with no callback.
        if (pendingRequests.containsValue(request)) {
            return;
        }

        // 去检查所有的权限是否都有了，有了的直接给callback
        Iterator<String> iter = request.permissions.iterator();
        while (iter.hasNext()) {
            String permission = iter.next();
            if (hasPermission(permission)) {
                request.onPermissionGranted(permission);
                iter.remove();
                request.permissionResults.put(permission, PackageManager.PERMISSION_GRANTED);
            }
        }

        // 如果没有剩余的权限了，或者已经在申请中，则直接回调callback
        if (request.isEmpty() || pendingRequests.containsValue(request)) {
            notifyResult(request);
            return;
        }

        // Async requests post a PermissionRequestRunnable to the main handler. Other requests call
        // completeRequest now, which marks the request finished and enters doRequest.
        if (request.isAsync()) {
            HandlerUtils.getMainHandler().post(new PermissionRequestRunnable(this, request));
        } else {
            request.completeRequest();
        }
    }

    private void notifyResult(PermissionRequest request) {
        // Turns permissionResults into parallel arrays. An unmodified HashMap iterates its keys
        // and values in the same order, so results[i] belongs to the i-th key. For example,
        // {CAMERA→0, WRITE_SETTINGS→-1} gives two arrays of length 2.
        int[] results = new int[request.permissionResults.size()];
        Iterator<Integer> iter1 = request.permissionResults.values().iterator();
        for (int i = 0; iter1.hasNext(); i++) {
            results[i] = iter1.next();
        }
        request.onResult(request.permissionResults.keySet().toArray(new String[request.permissionResults.size()]), results);
    }

    public void doRequest(PermissionRequest request) {
        // Below M there is no callback here; requestPermission handles that case first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // 先去看看，系统权限有么有
        for (String permission : request.permissions) {
            // WRITE_SETTINGS goes through the settings screen. If it is the only permission, the
            // request ends here; otherwise the runtime request below is still made.
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                requestWriteSettings(request);

                // 之需要申请系统权限，则直接结束申请
                if (request.permissions.size() == 1) {
                    return;
                }
            }
        }

        // 所有权限都申请不到了，那就直接显示结果吧
        if (!AstApp.getInstance().isForeground() && !request.shouldForceRequest()) {
            for (String permission : request.permissions) {
                request.onPermissionDenied(permission);
                request.permissionResults.put(permission, PackageManager.PERMISSION_DENIED);
            }
            notifyResult(request);
            return;
        }

        if (AstApp.getCurrentActivity() != null) {
            // Activity.requestPermissions sends its answer to that Activity's
            // onRequestPermissionsResult with this code.
            pendingRequests.put(requestCodeCounter.incrementAndGet(), request);
            try {
                AstApp.getCurrentActivity().requestPermissions(request.permissions.toArray(new String[request.permissions.size()]), requestCodeCounter.get());
            } catch (Throwable e) {
            }
        } else {
            // With no current Activity, PermissionRequestProxyActivity is started in a new task,
            // since the start comes from the application context. The code and the permissions go
            // in the extras "reqCode" and "permissions".
            pendingRequests.put(requestCodeCounter.incrementAndGet(), request);
            Intent intent = new Intent(AstApp.getInstance(), PermissionRequestProxyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("reqCode", requestCodeCounter.get());
            intent.putExtra("permissions", request.permissions.toArray(new String[request.permissions.size()]));
            AstApp.getInstance().startActivity(intent);
        }

    }

    /**
     * userCancel
     * 
     * @param request
     */
    public void userCancel(PermissionRequest request) {

        // Reads each permission again and reports the result. pendingRequests and
        // request.permissions are left unchanged.
        ArrayList<String> reportPers = new ArrayList<String>(request.permissions);
        for (String permission : request.permissions) {
            if (hasPermission(permission)) {
                request.onPermissionGranted(permission);
                request.permissionResults.put(permission, PackageManager.PERMISSION_GRANTED);
            } else {
                request.onPermissionDenied(permission);
                request.permissionResults.put(permission, PackageManager.PERMISSION_DENIED);
            }
        }

        notifyResult(request);
        // 上报
        reportResult(reportPers, "userCancel");
    }

    public void requestFromActivity(PermissionRequest request) {
        // Registers the request under a new code and opens app settings for a result, so
        // onActivityResult checks again when the user returns. With no current Activity, nothing
        // happens.
        if (AstApp.getCurrentActivity() != null) {
            pendingRequests.put(requestCodeCounter.incrementAndGet(), request);
            startAppSettings(AstApp.getCurrentActivity(), requestCodeCounter.get());
        }
    }

    /**
     * 申请权限失败需要去设置界面
     * 
     * @param context
     * @param requestCode
     */
    public static void startAppSettings(Context context, int requestCode) {

        Intent intent = null;
        // A vendor permission-editor intent is tried first and dropped if nothing can resolve it;
        // the standard app-details settings screen is the fallback.
        if (DeviceUtils.isMiui()) {
            intent = new Intent();
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", AstApp.getInstance().getPackageName());
            if (!LinkUtils.isIntentAvailable(AstApp.getInstance(), intent)) {
                intent = null;
            }
        }

        if (intent == null) {
            intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // A non-Activity context needs NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(Uri.parse("package:" + AstApp.getInstance().getPackageName()));
        }

        if (context != null) {
            if (context instanceof Activity) {
                // A negative requestCode means no result is wanted, so a plain startActivity is
                // used; a null context starts nothing.
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        }
    }

    private void reportResult(ArrayList<String> reportPers, String requestPid) {
        // The report runs on a temporary thread so the callback path does not wait for it.
        TemporaryThreadManager.get().start(new PermissionReportRunnable(this, reportPers, requestPid));
    }

}
