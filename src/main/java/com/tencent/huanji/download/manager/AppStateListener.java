/*
 * Callback that a view registers per ticket with DownloadManager to receive the recomputed app
 * state.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.AppConst.AppState;

/**
 * Told when the app state behind a download ticket changes.
 */
public interface AppStateListener {
    void onAppStateChange(String ticket, AppState state);
}
