package com.tencent.huanji.module;

import com.tencent.huanji.module.callback.JceCallback;

/**
 * Hears GetRecyclingPoInfoEngine: the old phone's recycling offer (SyncGetRecyclingPoInfoResponse:
 * jumpUrl, phoneInfo), on a worker thread.
 */
public interface RecyclingPoInfoListener extends JceCallback {
}
