/*
 * Toggles a song's checked state in SPMusicAdapter, mirrors it on the row's check box and reports
 * the new selection under the music label.
 */
package com.tencent.huanji.adapter;

import android.view.View;

/**
 * Toggles one song.
 */
class MusicItemClickListener implements View.OnClickListener {
    final SPMusicAdapter adapter;
    final int position;
    final MusicItemViewHolder holder;

    MusicItemClickListener(SPMusicAdapter adapter, int position, MusicItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleChecked(position);
        // The check box reads the state back from the adapter instead of flipping itself, so the
        // two cannot drift apart.
        holder.checkBox.setSelected(adapter.isChecked(position));
        AVLoadListener.report(adapter, "音乐");
    }
}
