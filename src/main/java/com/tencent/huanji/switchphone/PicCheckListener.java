/*
 * Flips the image's own selected flag and updates the cell's check and mask. It then recounts the
 * whole photo list and reports the count and total bytes to the listener.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.utils.FileUtils;

/**
 * Toggles one photo of the grid and reports the new totals.
 */
class PicCheckListener implements View.OnClickListener {
    final SPPicAdapter adapter;
    final PicViewHolder holder;
    final AlbumImage image;

    PicCheckListener(SPPicAdapter adapter, PicViewHolder holder, AlbumImage image) {
        this.adapter = adapter;
        this.holder = holder;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        image.selected = !image.selected;
        holder.checkBox.setSelected(image.selected);
        holder.mask.setVisibility(image.selected ? View.VISIBLE : View.GONE);
        if (adapter.listener != null) {
            // Totals are recomputed from every photo on each tap, not adjusted by the one change,
            // so each tap costs one file-size lookup per selected photo.
            int count = 0;
            long size = 0;
            for (AlbumImage photo : adapter.photos) {
                if (photo.selected) {
                    count++;
                    size += FileUtils.getFileSize(photo.filePath);
                }
            }
            adapter.listener.onSelectionChanged(adapter.isAllSelected(), size,
                    "共" + adapter.photos.size() + "张照片,已选" + count + "张");
        }
    }
}
