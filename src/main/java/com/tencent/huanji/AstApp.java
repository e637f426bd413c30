/*
 * The Application subclass that holds process-wide state. In onCreate it records itself in a
 * static field, builds the event controller and dispatcher, and then initialises Global and crash
 * reporting. The many static accessors all return that same instance, and every dispatcher getter
 * returns the one EventDispatcher. The current screen is held only weakly, and the foreground and
 * busy flags are volatile so other threads read their latest values.
 */
package com.tencent.huanji;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.event.EventController;
import com.tencent.huanji.event.EventDispatcher;
import com.tencent.huanji.st.business.CrashReportManager;
import com.tencent.huanji.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * The application: app-wide accessors, the current screen, the event bus and the foreground flag.
 */
public class AstApp extends Application {
    public static final String ACTION_EXIT_APP = "com.tencent.huanji.action.EXIT_APP";

    private static AstApp instance;
    /**
     * Held weakly so a finished activity can be collected even if setCurrentActivity(null) is
     * never called; getCurrentActivity then returns null.
     */
    private static WeakReference<BaseActivity> currentActivity;
    private static boolean patchInfoReady;
    /**
     * Wall-clock milliseconds taken at the start of onCreate.
     */
    public static long createTime;

    private EventController eventController;
    private EventDispatcher eventDispatcher;
    private volatile boolean foreground;
    private volatile boolean cloning;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code run by the calls below can reach the application
        // through getInstance.
        instance = this;
        createTime = System.currentTimeMillis();
        LogUtil.appContext = this;
        eventController = new EventController();
        // The dispatcher wraps the controller, so the controller must exist first.
        eventDispatcher = new EventDispatcher(eventController);
        Global.init();
        // Crash reporting starts after Global.init because it asks Global whether this is the dev
        // environment.
        CrashReportManager.init(Global.isDevEnv());
    }

    public static AstApp getInstance() {
        return instance;
    }

    public static AstApp self() {
        return getInstance();
    }

    public static AstApp getApp() {
        return getInstance();
    }

    public static AstApp getSelf() {
        return getInstance();
    }

    public static AstApp getAppContext() {
        return getInstance();
    }

    public static BaseActivity getCurrentActivity() {
        // Copied to a local so that a concurrent setCurrentActivity cannot swap the reference
        // between the null check and get.
        WeakReference<BaseActivity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }

    public static void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static String getRunningState() {
        // Before onCreate, with no instance yet, the state reads as "background".
        return instance != null && instance.foreground ? "foreground" : "background";
    }

    /**
     * These switches come from OverrideConfig and read false unless that file holds the key.
     */
    public static boolean forceShowGuide() {
        return OverrideConfig.getInstance().getBoolean("force_show_guide");
    }

    public static boolean allowsImmediateUpload() {
        return OverrideConfig.getInstance().getBoolean("immediate_upload");
    }

    public static boolean isRequestDisabled() {
        return OverrideConfig.getInstance().getBoolean("request_disabled");
    }

    public static void setPatchInfoReady(boolean ready) {
        patchInfoReady = ready;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public EventController getEventController() {
        return eventController;
    }

    public EventDispatcher getUIEventDispatcher() {
        return eventDispatcher;
    }

    public EventDispatcher getMainHandler() {
        return eventDispatcher;
    }

    public EventDispatcher getEventHandler() {
        return eventDispatcher;
    }

    public EventDispatcher getHandler() {
        return eventDispatcher;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * reason is not used; only the flag is kept.
     */
    public void setForeground(boolean foreground, int reason) {
        this.foreground = foreground;
    }

    /**
     * Reports only the cloning flag set through setCloning.
     */
    public boolean isBusy() {
        return cloning;
    }

    public void setCloning(boolean cloning) {
        this.cloning = cloning;
    }

    public void exitApp(Context context) {
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_EXIT_APP).setPackage(context.getPackageName()));
    }
}
