/*
 * Debug screen with backup and restore buttons whose click listeners receive this activity.
 * startNetworkBackup lazily creates a CloudBackupClient for module type 1024 and starts it at once
 * when its service is ready. Otherwise it registers a PendingBackupTask, holding this activity and
 * the module list, as the service-connected listener.
 */
package com.tencent.huanji.test;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.utils.LogUtil;

import java.util.ArrayList;

public class TestCloudBackupActivity extends BaseActivity {

    private Button backupButton;
    TextView backupStatus;
    private Button restoreButton;
    private TextView restoreStatus;
    private com.tencent.huanji.datatransfer.CloudBackupClient backupManager;
    /**
     * Both listener objects are created with this activity during field initialisation, before
     * onCreate runs.
     */
    private com.tencent.huanji.datatransfer.BackupListener backupListener = new CloudBackupListener(this);
    com.tencent.huanji.manager.NetworkChangeListener networkCallback = new CloudBackupNetworkListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_cloud_backup_layout);
        backupButton = (Button) findViewById(R.id.backup_btn);
        backupStatus = (TextView) findViewById(R.id.backup_status);
        restoreButton = (Button) findViewById(R.id.restore_btn);
        restoreStatus = (TextView) findViewById(R.id.restore_status);
        backupButton.setOnClickListener(new BackupClickListener(this));
        restoreButton.setOnClickListener(new RestoreClickListener(this));
    }

    final void startNetworkBackup() {
        ArrayList<Integer> moduleTypes = new ArrayList<Integer>();
        // 1024 is the code that ModuleUtils maps to the call-log module name.
        moduleTypes.add(1024);
        LogUtil.d("user_a", "【云备份】startNetworkBackup size:" + moduleTypes.size());
        // The client is created on first use and reused for later backups.
        if (backupManager == null) {
            backupManager = new com.tencent.huanji.datatransfer.CloudBackupClient(this);
        }

        if (!backupManager.isServiceReady()) {
            LogUtil.d("user_a", "【云备份】backup service not ready. wait for connected..");
            backupManager.setOnServiceConnectedListener(new PendingBackupTask(this, moduleTypes));
        } else {
            LogUtil.d("user_a", "【云备份】backup service has ready.");
            startBackup(moduleTypes);
        }
    }

    /**
     * Listener and module list are set before start so the run uses them; backupManager must
     * already be non-null, which startNetworkBackup ensures.
     */
    final void startBackup(ArrayList<Integer> moduleTypes) {
        backupManager.setBackupListener(backupListener);
        backupManager.setModuleTypes(moduleTypes);
        backupManager.start();
    }

}
