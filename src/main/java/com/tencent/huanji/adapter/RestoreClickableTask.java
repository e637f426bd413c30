/*
 * Sets the held view clickable again each time it runs; it keeps only the view.
 */
package com.tencent.huanji.adapter;

import android.view.View;

class RestoreClickableTask implements Runnable {
    final View view;

    RestoreClickableTask(WifiDownloadAllAction action, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
