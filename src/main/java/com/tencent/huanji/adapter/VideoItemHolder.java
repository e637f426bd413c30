/*
 * Holds one video cell's views: thumbnail, selection mask, name, check mark, size and the whole
 * item view.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.txscrollview.TXImageView;

class VideoItemHolder {
    TXImageView icon;
    View mask;
    TextView name;
    TextView check;
    TextView size;
    View itemView;

    VideoItemHolder(SPVideoAdapter adapter) {
    }
}
