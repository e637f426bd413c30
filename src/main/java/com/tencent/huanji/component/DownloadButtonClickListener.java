/*
 * Binds a DownloadButton click to the model and listeners captured when this listener is built,
 * then passes the same view to the button's extra click handler.
 */
package com.tencent.huanji.component;

import android.view.View;

import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.model.SimpleAppModel;

/** Runs the button's action for the app's current state, then tells the card listener if any. */
class DownloadButtonClickListener implements View.OnClickListener {
    final DownloadButton button;
    final SimpleAppModel model;
    final DownloadActionListener listener;
    final AppStateListener[] stateListeners;

    DownloadButtonClickListener(DownloadButton button, SimpleAppModel model, DownloadActionListener listener,
            AppStateListener... stateListeners) {
        this.button = button;
        this.model = model;
        this.listener = listener;
        this.stateListeners = stateListeners;
    }

    @Override
    public void onClick(View v) {
        // mStInfo is read from the button at click time, not captured, so the action uses the
        // latest state.
        button.onIconAndBtnClick(model, button.mStInfo, listener, stateListeners);
        // The card's handler runs only after the button action, and only when one was set.
        if (button.mDownloadButtonClick != null) {
            button.mDownloadButtonClick.onClick(v);
        }
    }
}
