/*
 * Adds no behaviour of its own, so cell clicks and check-box clicks run the same PicCheckListener
 * logic.
 */
package com.tencent.huanji.switchphone;

import com.tencent.huanji.media.album.AlbumImage;

/**
 * A click anywhere on a photo cell toggles it like its check box.
 */
class PicItemClickListener extends PicCheckListener {
    PicItemClickListener(SPPicAdapter adapter, PicViewHolder holder, AlbumImage image) {
        super(adapter, holder, image);
    }
}
