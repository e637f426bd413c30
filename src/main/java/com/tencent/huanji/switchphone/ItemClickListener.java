/*
 * Bound to one album row: on a click it turns the folder's selected images into file paths and
 * hands them, with the folder id, to the adapter's listener.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

import com.tencent.huanji.media.album.AlbumFolder;
import com.tencent.huanji.media.album.AlbumImage;

import java.util.ArrayList;

/**
 * Opens the photo grid of the clicked album.
 */
class ItemClickListener implements View.OnClickListener {
    final SPAlbumAdapter adapter;
    final AlbumFolder folder;

    ItemClickListener(SPAlbumAdapter adapter, AlbumFolder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // A new list is built per click, and it is empty rather than null when the folder has no
        // selection.
        ArrayList<String> paths = new ArrayList<>();
        if (folder.selectedImages != null) {
            for (AlbumImage image : folder.selectedImages) {
                paths.add(image.filePath);
            }
        }
        if (adapter.listener != null) {
            adapter.listener.openPicSelect(folder.folderId, paths);
        }
    }
}
