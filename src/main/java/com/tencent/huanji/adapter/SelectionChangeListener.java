package com.tencent.huanji.adapter;

import java.util.ArrayList;

class SelectionChangeListener extends AVLoadListener {
    final SPVideoAdapter video;

    SelectionChangeListener(SPVideoAdapter adapter) {
        super(adapter, "视频");
        video = adapter;
    }

    @Override
    ArrayList<String> selectedPaths() {
        return video.selectedPaths;
    }
}
