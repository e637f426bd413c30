/*
 * Singleton that decides when background "wise" downloads may start or must pause, by feeding
 * phone and network events to six condition groups numbered 1, 2, 3, 5, 6 and 7. Battery, screen
 * and user-present broadcasts go to a PhoneStatusReceiver. Network callbacks and the send*Action
 * methods push synthetic intents into the same receiver's handleAction. Each on* handler maps its
 * event to a trigger action. It then runs checkAllConditions, which sends event 1107 for the first
 * group allowed to start, or dispatchConditions, which sends 1108 for every group that must pause.
 * Events 1107 and 1108 carry the group number in arg1 and the trigger ordinal in arg2.
 */
package com.tencent.huanji.module.wisedownload;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.manager.ApkFileInfoManager;
import com.tencent.huanji.manager.NetworkMonitor.ConnectivityChangeListener;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.module.timer.job.AutoDownloadTimerJob;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_RESULT_CODE;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_TRIGGER_ACTION;
import com.tencent.huanji.module.wisedownload.condition.ThresholdCondition.CONDITION_TYPE;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.receiver.PhoneStatusReceiver;
import com.tencent.huanji.utils.LogUtil;

public class WiseDownloadManager implements UIEventListener, ConnectivityChangeListener {
    /**
     * Created on first use by getInstance.
     */
    public static WiseDownloadManager instance = null;
    public PhoneStatusReceiver phoneStatusReceiver = null;
    public WiseCondition conditionGroup1 = null;
    public WiseCondition conditionGroup2 = null;
    public WiseCondition conditionGroup3 = null;
    public WiseCondition conditionGroup5 = null;
    public WiseCondition conditionGroup6 = null;
    public WiseCondition conditionGroup7 = null;
    /**
     * Cleared by cleanUp and by UI event 1139.
     */
    public WiseCondition pendingTask = null;

    /**
     * Builds all six groups, subscribes to UI events 1109, 1110 and 1139 (handled in
     * handleUIEvent), and registers for network and phone broadcasts. Constructing the manager
     * therefore has side effects, which release undoes.
     */
    public WiseDownloadManager() {
        this.conditionGroup1 = new Group1Condition();
        this.conditionGroup2 = new Group2Condition();
        this.conditionGroup3 = new Group3Condition();
        this.conditionGroup5 = new Group5Condition();
        this.conditionGroup6 = new Group6Condition();
        this.conditionGroup7 = new Group7Condition();
        AstApp.self().getEventController().addUIEventListener(1109, this);
        AstApp.self().getEventController().addUIEventListener(1110, this);
        AstApp.self().getEventController().addUIEventListener(1139, this);
        register();
    }

    /**
     * Creates the single instance on first call under the class lock. The synchronized modifier
     * and the inner block both lock WiseDownloadManager.class.
     */
    public static synchronized WiseDownloadManager getInstance() {
        WiseDownloadManager wdManager;
        synchronized (WiseDownloadManager.class) {
            if (instance == null) {
                instance = new WiseDownloadManager();
            }
            wdManager = instance;
        }
        return wdManager;
    }

    /** Forgets a task an earlier run left pending; the manager stays registered for its conditions. */
    public void cleanUp() {
        this.pendingTask = null;
    }

    /**
     * Reverses the constructor's registrations; instance is not reset, so getInstance still
     * returns this manager afterwards.
     */
    public void release() {
        unregister();
        NetworkMonitorManager.getInstance().unregister(this);
        AstApp.self().getEventController().removeUIEventListener(1109, this);
        AstApp.self().getEventController().removeUIEventListener(1110, this);
        AstApp.self().getEventController().removeUIEventListener(1139, this);
    }

    /**
     * Reuses the existing receiver object on repeat calls. It listens for battery, screen-on,
     * screen-off and user-present broadcasts, and also starts the auto-download timer job.
     */
    public void register() {
        NetworkMonitorManager.getInstance().register(this);
        if (this.phoneStatusReceiver == null) {
            this.phoneStatusReceiver = new PhoneStatusReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        AstApp.self().registerReceiver(this.phoneStatusReceiver, filter);
        AutoDownloadTimerJob.getInstance().start();
    }

    public void unregister() {
        if (this.phoneStatusReceiver != null) {
            // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; swallowing it lets unregister run even when registration never
            // happened.
            try {
                AstApp.self().unregisterReceiver(this.phoneStatusReceiver);
            } catch (Exception e) {
            }
        }
        AutoDownloadTimerJob.getInstance().stop();
    }

    /**
     * The type number selects the group with the same number; any other value, such as 4, is
     * ignored. A missing group is skipped.
     */
    public void onSwitchChanged(int type) {
        if (type == 1) {
            if (this.conditionGroup1 != null) {
                this.conditionGroup1.onConditionChanged(CONDITION_TYPE.CONDITION_SWITCH);
            }
        } else if (type == 7) {
            if (this.conditionGroup7 != null) {
                this.conditionGroup7.onConditionChanged(CONDITION_TYPE.CONDITION_SWITCH);
            }
        } else if (type == 5) {
            if (this.conditionGroup5 != null) {
                this.conditionGroup5.onConditionChanged(CONDITION_TYPE.CONDITION_SWITCH);
            }
        } else if (type == 6) {
            if (this.conditionGroup6 != null) {
                this.conditionGroup6.onConditionChanged(CONDITION_TYPE.CONDITION_SWITCH);
            }
        } else if (type == 2) {
            if (this.conditionGroup2 != null) {
                this.conditionGroup2.onConditionChanged(CONDITION_TYPE.CONDITION_SWITCH);
            }
        } else if (type == 3 && this.conditionGroup3 != null) {
            this.conditionGroup3.onConditionChanged(CONDITION_TYPE.CONDITION_SWITCH);
        }
    }

    public void onBatteryChanged(Intent intent) {
        if (intent != null) {
            try {
                boolean z;
                Bundle bundle = new Bundle();
                // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING. The default of 1 is
                // BATTERY_STATUS_UNKNOWN, so a missing status counts as not charging; a missing
                // level becomes 0.
                if (intent.getIntExtra("status", 1) == 2) {
                    z = true;
                } else {
                    z = false;
                }
                bundle.putBoolean("battery_charging_status", z);
                bundle.putInt("battery_level", intent.getIntExtra("level", 0));
                dispatchConditions(CONDITION_TRIGGER_ACTION.BATTERY_CHANGED, bundle);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ClassCastException e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Once the update list state is ready, screen-on runs the start checks; before that it only
     * asks the groups whether to pause.
     */
    public void onScreenOn(Intent intent) {
        if (UpdateListState.isReady(ApkFileInfoManager.getInstance().getState())) {
            checkAllConditions(CONDITION_TRIGGER_ACTION.SCREEN_ON);
        } else {
            dispatchConditions(CONDITION_TRIGGER_ACTION.SCREEN_ON, null);
        }
    }

    public void onScreenOff(Intent intent) {
        checkAllConditions(CONDITION_TRIGGER_ACTION.SCREEN_OFF);
    }

    public void onUserPresent(Intent intent) {
        dispatchConditions(CONDITION_TRIGGER_ACTION.USER_PRESENT, null);
    }

    public void onTimePoint() {
        checkAllConditions(CONDITION_TRIGGER_ACTION.TIME_POINT);
    }

    public void onDownloadSucc() {
        checkAllConditions(CONDITION_TRIGGER_ACTION.DOWNLOAD_SUCC);
    }

    public void onDownloadFail() {
        checkAllConditions(CONDITION_TRIGGER_ACTION.DOWNLOAD_FAIL);
    }

    public void onCdnLicensePass() {
        checkAllConditions(CONDITION_TRIGGER_ACTION.CDNLICENSE_PASS);
    }

    /**
     * dispatchConditions returns true only when every present group chose to pause; in that case
     * starting is pointless and is skipped. For example, if groups 1 and 2 pause but group 3 does
     * not, the result is false and the start checks run.
     */
    public void onConnect() {
        if (!dispatchConditions(CONDITION_TRIGGER_ACTION.CONNECT, null)) {
            checkAllConditions(CONDITION_TRIGGER_ACTION.CONNECT);
        }
    }

    public void onDisconnect() {
        dispatchConditions(CONDITION_TRIGGER_ACTION.DISCONNECT, null);
    }

    /**
     * Uses the same pause-then-start rule as onConnect.
     */
    public void onConnectChanged() {
        if (!dispatchConditions(CONDITION_TRIGGER_ACTION.CONNECT_CHANGED, null)) {
            checkAllConditions(CONDITION_TRIGGER_ACTION.CONNECT_CHANGED);
        }
    }

    /**
     * These send* methods and the connectivity callbacks route events through the receiver's
     * handleAction with custom action strings instead of system broadcasts.
     */
    public void sendTimePointAction() {
        if (this.phoneStatusReceiver != null) {
            this.phoneStatusReceiver.handleAction(new Intent("ACTION_ON_TIME_POINT"));
        }
    }

    public void sendDownloadSuccAction() {
        if (this.phoneStatusReceiver != null) {
            this.phoneStatusReceiver.handleAction(new Intent("ACTION_ON_DOWNLOAD_SUCC"));
        }
    }

    public void sendDownloadFailAction() {
        if (this.phoneStatusReceiver != null) {
            this.phoneStatusReceiver.handleAction(new Intent("ACTION_ON_DOWNLOAD_FAIL"));
        }
    }

    @Override
    public void onConnected(APN type) {
        if (this.phoneStatusReceiver != null) {
            this.phoneStatusReceiver.handleAction(new Intent("ACTION_ON_CONNECTED"));
        }
    }

    @Override
    public void onDisconnected(APN type) {
        if (this.phoneStatusReceiver != null) {
            this.phoneStatusReceiver.handleAction(new Intent("ACTION_ON_DISCONNECTED"));
        }
    }

    @Override
    public void onConnectivityChanged(APN from, APN to) {
        if (this.phoneStatusReceiver != null) {
            this.phoneStatusReceiver.handleAction(new Intent("ACTION_ON_CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        // 1109 and 1110 are treated as switch changes for groups 2 and 3; 1139 drops the pending
        // task.
        if (msg.what == 1109) {
            onSwitchChanged(2);
        } else if (msg.what == 1110) {
            onSwitchChanged(3);
        } else if (msg.what == 1139) {
            this.pendingTask = null;
        }
    }

    /**
     * Does nothing while WiseDownloadManager2 has a queued download. Otherwise it asks the groups
     * in the order 1, 5, 7, 6, 2, 3. The first group that returns OK is reported and gets event
     * 1107, and the method returns at once. Each group that does not return OK is reported with
     * its own result code before the next group is asked.
     */
    public void checkAllConditions(CONDITION_TRIGGER_ACTION action) {
        if (!WiseDownloadManager2.getInstance().hasQueuedDownload()) {
            CONDITION_RESULT_CODE rsp = null;
            if (this.conditionGroup1 != null) {
                rsp = this.conditionGroup1.checkStartConditions();
                if (rsp == CONDITION_RESULT_CODE.OK) {
                    WiseDownloadReporter.report(1, rsp, action.ordinal());
                    sendStateMessage(1107, 1, action.ordinal());
                    return;
                }
            }
            // Reached only when group 1 is absent or its result was not OK; the guard keeps an
            // absent group from being reported.
            if (this.conditionGroup1 != null) {
                WiseDownloadReporter.report(1, rsp, action.ordinal());
            }
            if (this.conditionGroup5 != null) {
                rsp = this.conditionGroup5.checkStartConditions();
                if (rsp == CONDITION_RESULT_CODE.OK) {
                    WiseDownloadReporter.report(5, rsp, action.ordinal());
                    sendStateMessage(1107, 5, action.ordinal());
                    return;
                }
            }
            if (this.conditionGroup5 != null) {
                // Group 5 is the one whose failure is also written to the debug log.
                LogUtil.debug("WiseDownload", "checkDownloadAllConditions groupBooking fail retCode = " + rsp);
                WiseDownloadReporter.report(5, rsp, action.ordinal());
            }
            if (this.conditionGroup7 != null) {
                rsp = this.conditionGroup7.checkStartConditions();
                if (rsp == CONDITION_RESULT_CODE.OK) {
                    WiseDownloadReporter.report(7, rsp, action.ordinal());
                    sendStateMessage(1107, 7, action.ordinal());
                    return;
                }
            }
            if (this.conditionGroup7 != null) {
                WiseDownloadReporter.report(7, rsp, action.ordinal());
            }
            if (this.conditionGroup6 != null) {
                rsp = this.conditionGroup6.checkStartConditions();
                if (rsp == CONDITION_RESULT_CODE.OK) {
                    WiseDownloadReporter.report(6, rsp, action.ordinal());
                    sendStateMessage(1107, 6, action.ordinal());
                    return;
                }
            }
            if (this.conditionGroup6 != null) {
                WiseDownloadReporter.report(6, rsp, action.ordinal());
            }
            if (this.conditionGroup2 != null) {
                rsp = this.conditionGroup2.checkStartConditions();
                if (rsp == CONDITION_RESULT_CODE.OK) {
                    WiseDownloadReporter.report(2, rsp, action.ordinal());
                    sendStateMessage(1107, 2, action.ordinal());
                    return;
                }
            }
            if (this.conditionGroup2 != null) {
                WiseDownloadReporter.report(2, rsp, action.ordinal());
            }
            if (this.conditionGroup3 != null) {
                rsp = this.conditionGroup3.checkStartConditions();
                if (rsp == CONDITION_RESULT_CODE.OK) {
                    WiseDownloadReporter.report(3, rsp, action.ordinal());
                    sendStateMessage(1107, 3, action.ordinal());
                    return;
                }
            }
            if (this.conditionGroup3 != null) {
                WiseDownloadReporter.report(3, rsp, action.ordinal());
            }
        }
    }

    /**
     * Asks every present group in the order 1, 7, 5, 6, 2, 3 without stopping early, so several
     * groups can be told to pause in one call, each with its own 1108 event. A pause is reported
     * as FAIL_NEED_PAUSE only for the group matching WiseDownloadManager2's active wise type.
     */
    public boolean dispatchConditions(CONDITION_TRIGGER_ACTION action, Bundle bundle) {
       // Starts true and is cleared by any present group that does not pause. The method therefore
       // returns true only if all present groups paused, and also when every group is null.
       boolean z = true;
        if (this.conditionGroup1 != null) {
            if (this.conditionGroup1.checkPauseConditions(action, bundle)) {
                if (WiseDownloadManager2.getActiveWiseType() == 1) {
                    WiseDownloadReporter.report(1, CONDITION_RESULT_CODE.FAIL_NEED_PAUSE, action.ordinal());
                }
                sendStateMessage(1108, 1, action.ordinal());
            } else {
                z = false;
            }
        }
        if (this.conditionGroup7 != null) {
            if (this.conditionGroup7.checkPauseConditions(action, bundle)) {
                if (WiseDownloadManager2.getActiveWiseType() == 7) {
                    WiseDownloadReporter.report(7, CONDITION_RESULT_CODE.FAIL_NEED_PAUSE, action.ordinal());
                }
                sendStateMessage(1108, 7, action.ordinal());
            } else {
                z = false;
            }
        }
        if (this.conditionGroup5 != null) {
            if (this.conditionGroup5.checkPauseConditions(action, bundle)) {
                if (WiseDownloadManager2.getActiveWiseType() == 5) {
                    WiseDownloadReporter.report(5, CONDITION_RESULT_CODE.FAIL_NEED_PAUSE, action.ordinal());
                }
                sendStateMessage(1108, 5, action.ordinal());
            } else {
                z = false;
            }
        }
        if (this.conditionGroup6 != null) {
            if (this.conditionGroup6.checkPauseConditions(action, bundle)) {
                if (WiseDownloadManager2.getActiveWiseType() == 6) {
                    WiseDownloadReporter.report(6, CONDITION_RESULT_CODE.FAIL_NEED_PAUSE, action.ordinal());
                }
                sendStateMessage(1108, 6, action.ordinal());
            } else {
                z = false;
            }
        }
        if (this.conditionGroup2 != null) {
            if (this.conditionGroup2.checkPauseConditions(action, bundle)) {
                if (WiseDownloadManager2.getActiveWiseType() == 2) {
                    WiseDownloadReporter.report(2, CONDITION_RESULT_CODE.FAIL_NEED_PAUSE, action.ordinal());
                }
                sendStateMessage(1108, 2, action.ordinal());
            } else {
                z = false;
            }
        }
        if (this.conditionGroup3 != null) {
            if (this.conditionGroup3.checkPauseConditions(action, bundle)) {
                if (WiseDownloadManager2.getActiveWiseType() == 3) {
                    WiseDownloadReporter.report(3, CONDITION_RESULT_CODE.FAIL_NEED_PAUSE, action.ordinal());
                }
                sendStateMessage(1108, 3, action.ordinal());
            } else {
                z = false;
            }
        }
        return z;
    }

    /**
     * A msgWhat of 0 sends nothing. Otherwise the message is taken from the app event dispatcher,
     * carrying the group type in arg1 and the trigger reason in arg2.
     */
    public void sendStateMessage(int msgWhat, int wiseType, int reason) {
        if (msgWhat != 0) {
            // The returned WiseDownloadManager2 instance is not used here.
            WiseDownloadManager2.getInstance();
            Message msg = AstApp.self().getEventDispatcher().obtainMessage(msgWhat);
            msg.arg1 = wiseType;
            msg.arg2 = reason;
            AstApp.self().getEventDispatcher().sendMessage(msg);
        }
    }

    /**
     * A null task is ignored. Otherwise each present group is told of the change in the order 1,
     * 5, 6, 2, 3, 7.
     */
    public void notifyTaskChanged(DownloadTask downloadTask) {
        if (downloadTask != null) {
            if (this.conditionGroup1 != null) {
                this.conditionGroup1.onTaskChanged(downloadTask);
            }
            if (this.conditionGroup5 != null) {
                this.conditionGroup5.onTaskChanged(downloadTask);
            }
            if (this.conditionGroup6 != null) {
                this.conditionGroup6.onTaskChanged(downloadTask);
            }
            if (this.conditionGroup2 != null) {
                this.conditionGroup2.onTaskChanged(downloadTask);
            }
            if (this.conditionGroup3 != null) {
                this.conditionGroup3.onTaskChanged(downloadTask);
            }
            if (this.conditionGroup7 != null) {
                this.conditionGroup7.onTaskChanged(downloadTask);
            }
        }
    }
}
