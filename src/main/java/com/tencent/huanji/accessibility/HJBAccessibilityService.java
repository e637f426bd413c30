/*
 * Accessibility service that passes every event to AccessibilityEventDispatcher and keeps a static
 * reference to itself for other code. onCreate registers a receiver for package add, install,
 * remove and replace broadcasts and fetches the inflater and window manager. onServiceConnected
 * publishes the instance, marks the helper connected and attaches to AccessibilityServiceHelper,
 * onUnbind detaches it, and onDestroy clears the instance and unregisters the receiver.
 * getInstance drops the reference once the service is reported disabled, and each window-state
 * change records the package it came from.
 */
package com.tencent.huanji.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.accessibility.helper.AccessibilityServiceHelper;
import com.tencent.huanji.utils.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 辅助服务，承接所有AccessibilityEvent的处理
 *
 */
@TargetApi(16)
public class HJBAccessibilityService extends AccessibilityService {

    /**
     * Volatile so the reference written by onServiceConnected and onDestroy is seen by threads
     * that read the field.
     */
    public volatile static HJBAccessibilityService instance = null;
    public LayoutInflater lInflater = null;
    public WindowManager showWinManager = null;
    public PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver(this);// 安装事件的监听器
    /**
     * Collections.synchronizedSet makes single add or contains calls thread-safe; iterating still
     * requires holding the set's lock.
     */
    public Set<String> pendingApkNames = Collections.synchronizedSet(new HashSet<String>());;
    private static String lastWindowPackage;

    public synchronized static HJBAccessibilityService getInstance() {

        // 辅助服务已不可用时清空实例
        if (instance != null && !AccessibilityHelper.isServiceEnabled()) {
            // Once the service is disabled the stale instance is cleared here, so callers get null
            // instead of a disconnected service.
            instance = null;
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        // The "package" data scheme is needed because these broadcasts carry a package: URI, and a
        // filter without it would not match; the receiver is unregistered in onDestroy.
        registerReceiver(packageChangeReceiver, filter);

        lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showWinManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        instance = this;
        AccessibilityHelper.markServiceConnected();

        // 由AccessibilityServiceHelper管理辅助服务的开关，提供辅助服务的部分能力
        AccessibilityServiceHelper.getInstance().attachService(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.info("Accessibility", "HJBAccessibilityService--onUnbind");

        if (Global.isDevEnv()) {
            Toast.makeText(AstApp.self(), "HJBAccessibilityService--onUnbind", Toast.LENGTH_LONG).show();
        }

        AccessibilityServiceHelper.getInstance().detachService();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        unregisterReceiver(packageChangeReceiver);
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Any throwable from a handler is logged and swallowed so one failing event cannot crash
        // the service, and the window tracking below still runs.
        try {
            // 辅助服务的消息总入口，将消息交给分发器处理
            AccessibilityEventDispatcher.getInstance().dispatchEvent(event, this);
        } catch (Throwable th) {
            LogUtil.info("Accessibility", "MSG = " + th.getMessage());
        }

        // 记录最近一次窗口变化的包名
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

            // String.valueOf turns a null package name into the text "null" rather than throwing.
            lastWindowPackage = String.valueOf(event.getPackageName());

        }
    }

    public void addPendingPackage(String apkName) {
        pendingApkNames.add(apkName);
    }

}
