/*
 * Routes each accessibility event to at most one handler, chosen by a shared integer action: 2
 * sends it to AutoInstallHelper, 5 to AutoSetHandler, and any other value, including the starting
 * 0, drops the event. setAction and resetAction change that value under the same lock that
 * dispatchEvent holds for the whole handler call, so the action cannot switch while a handler
 * runs. The dispatcher is a lazily created singleton.
 */
package com.tencent.huanji.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityEvent;

import com.tencent.huanji.accessibility.autoinstall.AutoInstallHelper;
import com.tencent.huanji.accessibility.autoset.AutoSetHandler;
import com.tencent.huanji.utils.LogUtil;

/**
 * 辅助服务事件的分发器，按当前设置的动作分发AccessibilityEvent
 *
 */
public class AccessibilityEventDispatcher {
    private static final String TAG = "<" + AccessibilityEventDispatcher.class.getSimpleName() + "> ";

    private final Object lock = new Object();// 用于设置/重置动作的锁

    private static AccessibilityEventDispatcher instance = null;

    private AccessibilityEventDispatcher() {

    }

    public static synchronized AccessibilityEventDispatcher getInstance() {
        if (instance == null) {
            instance = new AccessibilityEventDispatcher();
        }

        return instance;
    }

    /**
     * Starts at 0, which matches no case, so events are ignored until setAction picks a handler.
     */
    private int action = 0;

    /**
     * 按当前设置的动作，把事件交给对应的处理者
     */
    @TargetApi(16)
    public void dispatchEvent(AccessibilityEvent event, AccessibilityService accService) {
        // Without the service there is no active-window root to hand to a handler, so the event is
        // dropped.
        if (accService == null) {
            return;
        }

        synchronized (lock) {
            // 已经标注需要执行的动作，直接使用对应的处理者处理
            switch (action) {
                case 2:
                    AutoInstallHelper.getInstance().handleEvent(event, accService.getRootInActiveWindow());
                    break;
                case 5:
                    AutoSetHandler.getInstance().handleEvent(event, accService.getRootInActiveWindow());
                    break;
                default:
                    break;
            }
        }
    }

    public void setAction(int action) {
        synchronized (lock) {
            this.action = action;
        }
    }

    /**
     * Sets the action back to 0 so later events are dropped; reason only goes into the log line.
     */
    public void resetAction(String reason) {
        LogUtil.debug("accessibility", "<service> resetAction from : " + reason);
        synchronized (lock) {
            this.action = 0;
        }
    }
}
