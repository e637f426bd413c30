/*
 * Reloads the albums by passing the adapter's current selected paths back into loadSelectedPaths,
 * so the selection is captured before the reload starts.
 */
package com.tencent.huanji.activity;

/**
 * Reads the albums again (photos may have been added or deleted), keeping the selection.
 */
class AlbumRefreshTask implements Runnable {
    final SubItemActivity activity;

    AlbumRefreshTask(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.albumAdapter.loadSelectedPaths(activity.albumAdapter.getSelectedPaths());
    }
}
