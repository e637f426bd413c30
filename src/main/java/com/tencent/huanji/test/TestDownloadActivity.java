/*
 * Debug screen that shows apps in a ListView backed by a RecommendAppAdapter. On create it
 * registers a RecommendAppCallback, which holds this activity, with an InstalledAppSyncModule and
 * asks the module to sync.
 */
package com.tencent.huanji.test;

import android.os.Bundle;
import android.widget.ListView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.adapter.RecommendAppAdapter;

public class TestDownloadActivity extends BaseActivity {

    RecommendAppAdapter adapter;
    private ListView appListView;

    private com.tencent.huanji.module.InstalledAppSyncModule downloadModule = new com.tencent.huanji.module.InstalledAppSyncModule();

    public com.tencent.huanji.module.callback.InstalledAppSyncListener downloadCallback = new RecommendAppCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_download_layout);
        // The list and its adapter are set up before registering, so the adapter field already
        // exists whenever the callback runs.
        initListView();
        registerAndLoad();
    }

    private void initListView() {
        appListView = (ListView) findViewById(R.id.listview);
        adapter = new RecommendAppAdapter(this);
        appListView.setAdapter(adapter);
    }

    private void registerAndLoad() {
        downloadModule.register(downloadCallback);
        // Every argument of the sync request is null.
        downloadModule.requestSync(null, null, null, null);
    }
}
