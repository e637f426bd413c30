/*
 * Hands the album list from worker to main thread: albums are read off the main thread, and every
 * adapter field is set in the posted block, with loading cleared before the selection is applied.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.media.album.AlbumFolder;
import com.tencent.huanji.scan.task.PathFilterConfig;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Reads the albums on the worker thread, then shows them on the main thread with the given
 * selection (file paths).
 */
class LoadSelectionTask implements Runnable {
    final SPAlbumAdapter adapter;
    final ArrayList<String> selectedPaths;

    LoadSelectionTask(SPAlbumAdapter adapter, ArrayList<String> selectedPaths) {
        this.adapter = adapter;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void run() {
        // getAlbums must return a non-null list, since isEmpty is called on it below.
        ArrayList<AlbumFolder> albums = PathFilterConfig.getInstance().getAlbums(adapter.context);
        HandlerUtils.getMainHandler().post(() -> {
            adapter.albums = albums;
            adapter.loading = false;
            adapter.setSelectedPaths(selectedPaths);
            // The empty view is shown only when there are no albums and a host is set; this block
            // never hides it.
            if (albums.isEmpty() && adapter.host != null) {
                adapter.host.showEmptyView(true);
            }
        });
    }
}
