/*
 * Holds the four padding views of the video list's header row.
 */
package com.tencent.huanji.adapter;

import android.view.View;

class VideoHeaderHolder {
    View topPadding;
    View midPadding;
    View lastPadding;
    View bottomPadding;

    VideoHeaderHolder(SPVideoAdapter adapter) {
    }
}
