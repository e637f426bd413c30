/*
 * Caches one album row's views so binding sets the cover, check state, labels and counts without
 * looking the views up again.
 */
package com.tencent.huanji.switchphone;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.txscrollview.TXImageView;

class AlbumViewHolder {
    View contentLayout;
    View firstItemBackground;
    TXImageView image;
    TextView check;
    View checkLayout;
    View textContent;
    TextView label;
    TextView selectCount;
    TextView allCount;
    View lastLine;
    View bottomPadding;
}
