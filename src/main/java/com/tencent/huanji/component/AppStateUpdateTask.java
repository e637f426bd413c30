/*
 * A deferred state update for one list row, dropped if the row has been rebound to another
 * download in the meantime.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.download.model.DownloadStateInfo;

/** Applies a state change on the main thread if the row still shows the same download. */
class AppStateUpdateTask implements Runnable {
    final ListItemInfoView view;
    final String ticket;
    final DownloadStateInfo info;

    AppStateUpdateTask(ListItemInfoView view, String ticket, DownloadStateInfo info) {
        this.view = view;
        this.ticket = ticket;
        this.info = info;
    }

    @Override
    public void run() {
        // Rows are reused, so the ticket captured at post time is compared with the row's current
        // model.
        if (view.downloadableModel != null && ticket.equals(view.downloadableModel.getDownloadTicket())) {
            view.initState(info);
        }
    }
}
