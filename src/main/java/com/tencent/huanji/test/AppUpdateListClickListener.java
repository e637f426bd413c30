/*
 * Debug action that listens for the two result events, starts an update request on a worker
 * thread, and shows a toast when either event arrives.
 */
package com.tencent.huanji.test;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** Asks the backend for the update list of all installed apps; events 1016 / 1017 bring the result. */
class AppUpdateListClickListener implements View.OnClickListener, UIEventListener {
    final DebugActivity activity;

    AppUpdateListClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The listeners are added before the request starts, so a fast reply is not missed.
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1016, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1017, this);
        TemporaryThreadManager.get().start(() -> AppUpdateManager.getInstance().startUpdateRequest(null, 0, true));
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Both listeners are removed on the first event, so one click shows one toast; another
        // click registers them again.
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1016, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1017, this);
        // Any message other than 1016 is shown as a failure.
        Toast.makeText(activity, msg.what == 1016 ? "拉取应用更新列表成功" : "拉取应用更新列表失败", Toast.LENGTH_LONG).show();
    }
}
