/*
 * Forwards the found groups to SimilarImageTipsTask on the main handler. The task is given this
 * listener, whose activity field leads to SubItemActivity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.scan.task.TaskListener;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Similar photos found: the photo screen shows the tip that opens them.
 */
class SimilarTipsListener implements TaskListener {
    final SubItemActivity activity;

    SimilarTipsListener(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimilarImagesFound(ArrayList<ArrayList<AlbumImage>> groups) {
        HandlerUtils.getMainHandler().post(new SimilarImageTipsTask(this, groups));
    }
}
