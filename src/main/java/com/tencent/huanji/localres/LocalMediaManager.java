/*
 * Singleton that maps a loader type to a new loader. Only LOADER_AUDIO_VIDEO yields one: a
 * LocalAVLoader bound to the application instance.
 */
package com.tencent.huanji.localres;

import com.tencent.huanji.AstApp;

/**
 * Hands out media loaders by type; each call gets its own loader, so listeners of one screen do
 * not receive another screen's lists.
 */
public class LocalMediaManager {
    public static final int LOADER_AUDIO_VIDEO = 6;

    private static final LocalMediaManager instance = new LocalMediaManager();

    public static LocalMediaManager getInstance() {
        return instance;
    }

    public LocalMediaLoader<?> getLoader(int type) {
        // Any other type returns null, so callers must check the result before using it.
        return type == LOADER_AUDIO_VIDEO ? new LocalAVLoader(AstApp.getInstance()) : null;
    }
}
