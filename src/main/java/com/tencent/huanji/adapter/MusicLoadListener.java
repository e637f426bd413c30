/*
 * Adapts AVLoadListener to SPMusicAdapter by supplying its selected paths and the music label.
 */
package com.tencent.huanji.adapter;

import java.util.ArrayList;

class MusicLoadListener extends AVLoadListener {
    final SPMusicAdapter music;

    MusicLoadListener(SPMusicAdapter adapter) {
        super(adapter, "音乐");
        music = adapter;
    }

    @Override
    ArrayList<String> selectedPaths() {
        // Returns the adapter's own list, not a copy.
        return music.selectedPaths;
    }
}
