/*
 * A Runnable carrying one STInfoV2; when run, it converts the info with manager.buildAction and
 * appends the result to manager.mActionList.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.st.page.STInfoV2;

/**
 * Builds the user action of a report on the log handler and queues it until the next save.
 */
class UserActionReportTask implements Runnable {
    final UserActionManager manager;
    final STInfoV2 info;

    UserActionReportTask(UserActionManager manager, STInfoV2 info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // The conversion happens when the task runs, not when it is created.
        manager.mActionList.add(manager.buildAction(info));
    }
}
