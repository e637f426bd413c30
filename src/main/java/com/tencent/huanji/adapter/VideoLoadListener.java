/*
 * Adapts AVLoadListener to SPVideoAdapter by supplying its selected paths and the video label.
 */
package com.tencent.huanji.adapter;

import java.util.ArrayList;

class VideoLoadListener extends AVLoadListener {
    final SPVideoAdapter video;

    VideoLoadListener(SPVideoAdapter adapter) {
        super(adapter, "视频");
        video = adapter;
    }

    @Override
    ArrayList<String> selectedPaths() {
        // Returns the adapter's own list, not a copy.
        return video.selectedPaths;
    }
}
