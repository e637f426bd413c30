/*
 * Base class in which every hook has an empty or neutral default, so a subclass overrides only
 * what it needs, as the finish-page card listeners do with onStateChanged alone.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.download.model.SimpleAppModel;

/**
 * Hears a DownloadButton's clicks: onButtonAttached before the action, onStateChanged after it
 * (with the state before the click), onActionDone once a download starts, resumes or is deleted.
 */
public abstract class DownloadActionListener {

    /** The priority (isUpdate) of a task created by the click; -1 keeps the task's own. */
    public int getPriorityLevel() {
        return -1;
    }

    public void onButtonAttached(DownloadButton button) {
    }

    public void onStateChanged(DownloadButton button, AppConst.AppState state) {
    }

    public void onActionDone(SimpleAppModel model, DownloadButton button) {
    }
}
