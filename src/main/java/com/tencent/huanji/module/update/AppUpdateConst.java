/*
 * Update-check constants; reordering the enum changes the ordinals sent to the backend.
 */
package com.tencent.huanji.module.update;

public class AppUpdateConst {
    /** What started an update check; its ordinal goes to the backend as the launch type. */
    public enum RequestLaunchType {
        TYPE_STARTUP, TYPE_TIMER, TYPE_INTIME_UPDATE_PUSH
    }
}
