/*
 * Holds one song row's views: check box, name, description, divider and the paddings around the
 * content.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

class MusicItemViewHolder {
    View topPadding;
    TextView checkBox;
    TextView name;
    TextView desc;
    View divider;
    View bottomPadding;
    View contentLayout;

    MusicItemViewHolder(SPMusicAdapter adapter) {
    }
}
