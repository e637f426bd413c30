/*
 * Forwards every invalidate message to DownloadInfoMultiAdapter.handleEvent, so the adapter reacts
 * to invalidation without implementing the callback interface itself.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.invalidater.InvalidateMessage;
import com.tencent.huanji.component.invalidater.InvalidaterCallback;

class InvalidaterCallbackImpl implements InvalidaterCallback {
    final DownloadInfoMultiAdapter adapter;

    InvalidaterCallbackImpl(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(InvalidateMessage msg) {
        adapter.handleEvent(msg);
    }
}
