/*
 * On click, creates a CloudBackupClient once, limits it to module type 1024 and starts a restore,
 * waiting for the service connection when needed. Each per-module result replaces the status text,
 * and the final result is appended below it.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.datatransfer.BackupListener;
import com.tencent.huanji.datatransfer.CloudBackupClient;
import com.tencent.huanji.utils.ModuleUtils;

import java.util.ArrayList;

/** Restores the backed-up call log and shows the result in restore_status. */
class RestoreClickListener implements View.OnClickListener, BackupListener {
    final TestCloudBackupActivity activity;
    private final TextView status;
    private CloudBackupClient client;

    RestoreClickListener(TestCloudBackupActivity activity) {
        this.activity = activity;
        // Looked up here, so the listener must be built after the activity's content view is set.
        this.status = (TextView) activity.findViewById(R.id.restore_status);
    }

    @Override
    public void onClick(View v) {
        status.setText("恢复中…");
        // The client is kept after the first click, so later clicks reuse its listener and module
        // list.
        if (client == null) {
            client = new CloudBackupClient(activity);
            client.setBackupListener(this);
            ArrayList<Integer> moduleTypes = new ArrayList<Integer>();
            moduleTypes.add(1024);
            client.setModuleTypes(moduleTypes);
        }
        if (client.isServiceReady()) {
            client.restore();
        } else {
            // The service is not connected yet, so the restore is deferred until it connects.
            client.setOnServiceConnectedListener(client::restore);
        }
    }

    @Override
    public void onModuleFinished(int moduleType, int count) {
        // A non-negative count is the number of records restored. A negative one is shown as an
        // error code, e.g. -2 gives ": 失败(-2)".
        status.setText(ModuleUtils.getModuleName(activity, moduleType) + (count >= 0 ? ": 已恢复 " + count + " 条" : ": 失败(" + count + ")"));
    }

    @Override
    public void onFinished(int result) {
        // append keeps the module line above the overall result.
        status.append(result == CloudBackupClient.RESULT_OK ? "\n恢复完成" : "\n恢复失败(" + result + ")");
    }
}
