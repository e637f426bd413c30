/*
 * Toggles one image's selection in the similar-image grid. On each click it keeps the holder's
 * checkbox, the AlbumImage's selected flag and the dim mask in step. It also builds the report
 * record for the click, tagged with the adapter's group label for the cell's position and with the
 * checkbox state.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

/**
 * Bound to one cell, so the holder, image and position it was built with must be those of the cell
 * it is attached to.
 */
class SimilarImgClickListener extends ExposableClickListener {
    final SimilarImgAdapter adapter;
    final SimilarImgHolder holder;
    final AlbumImage image;
    final int position;

    SimilarImgClickListener(SimilarImgAdapter adapter, SimilarImgHolder holder, AlbumImage image, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.image = image;
        this.position = position;
    }

    @Override
    public void onClicked(View view) {
        // The checkbox is flipped first and then read back, so the image flag always ends equal to
        // what the checkbox shows.
        this.holder.checkbox.setSelected(!this.holder.checkbox.isSelected());
        this.image.selected = this.holder.checkbox.isSelected();
        if (this.image.selected) {
            this.holder.mask.setVisibility(View.VISIBLE);
        } else {
            this.holder.mask.setVisibility(View.GONE);
        }
    }

    @Override
    public STInfoV2 getStInfo() {
        // The status is read from the checkbox when the record is built: "02" if it is selected,
        // "01" if not.
        STInfoV2 reportInfo = StPageInfoFactory.create(this.adapter.context, 200);
        reportInfo.slotId = this.adapter.getGroupLabel(this.position);
        reportInfo.status = this.holder.checkbox.isSelected() ? "02" : "01";
        return reportInfo;
    }
}
