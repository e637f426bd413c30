/*
 * Holds the image, mask, check box and root view of one similar-image cell, so they can be reused
 * between binds.
 */
package com.tencent.huanji.switchphone;

import android.view.View;
import android.widget.ImageView;

import com.tencent.huanji.component.txscrollview.TXImageView;

class SimilarImgHolder {
    TXImageView image;
    View mask;
    ImageView checkbox;
    View view;

    SimilarImgHolder(SimilarImgAdapter adapter) {
    }
}
