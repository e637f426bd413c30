// Stand-in for the cloud backup service's network listener (TestCloudBackupActivity).
package com.tencent.huanji.manager;

public interface NetworkChangeListener {
    void onNetworkChanged(boolean connected);
}
