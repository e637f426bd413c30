package com.tencent.huanji.adapter;

import java.util.ArrayList;

class MusicCheckChangeListener extends AVLoadListener {
    final SPMusicAdapter music;

    MusicCheckChangeListener(SPMusicAdapter adapter) {
        super(adapter, "音乐");
        music = adapter;
    }

    @Override
    ArrayList<String> selectedPaths() {
        return music.selectedPaths;
    }
}
