package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.manager.ApkFileInfoManager;

class UpdateListState {
    /** Whether the update list is loaded, so wise downloads can be judged. */
    static boolean isReady(int state) {
        // Any state at or above ApkFileInfoManager.STATE_LOADED counts as ready, so later states
        // count too.
        return state >= ApkFileInfoManager.STATE_LOADED;
    }
}
