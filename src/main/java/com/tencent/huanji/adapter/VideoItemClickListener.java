/*
 * Toggles a video's checked state in SPVideoAdapter, shows it through the check mark and the mask,
 * and reports the new selection under the video label.
 */
package com.tencent.huanji.adapter;

import android.view.View;

/**
 * Toggles one video.
 */
class VideoItemClickListener implements View.OnClickListener {
    final SPVideoAdapter adapter;
    final int position;
    final VideoItemHolder holder;

    VideoItemClickListener(SPVideoAdapter adapter, int position, VideoItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleChecked(position);
        // The state is read back once and used for both views, so check mark and mask always
        // agree.
        boolean checked = adapter.isChecked(position);
        holder.check.setSelected(checked);
        holder.mask.setVisibility(checked ? View.VISIBLE : View.GONE);
        AVLoadListener.report(adapter, "视频");
    }
}
