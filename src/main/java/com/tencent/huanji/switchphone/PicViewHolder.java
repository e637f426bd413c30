/*
 * Caches one photo cell's views; mask and checkBox are updated on a tap by PicCheckListener.
 */
package com.tencent.huanji.switchphone;

import android.view.View;
import android.widget.ImageView;

import com.tencent.huanji.component.txscrollview.TXImageView;

class PicViewHolder {
    TXImageView imageView;
    View mask;
    ImageView checkBox;
    View itemView;

    PicViewHolder(SPPicAdapter adapter) {
    }
}
