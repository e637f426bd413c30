/*
 * Receives the similar-image groups for SimilarImageActivity and applies them on the main thread.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.scan.task.TaskListener;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Shows the found groups with the photos already picked marked, and hides the loading view.
 */
class SimilarImageLoadListener implements TaskListener {
    final SimilarImageActivity activity;

    SimilarImageLoadListener(SimilarImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimilarImagesFound(ArrayList<ArrayList<AlbumImage>> groups) {
        HandlerUtils.getMainHandler().post(() -> {
            // The groups are set before updateSelection, so selectedPaths is matched against the
            // new data. The loading view is hidden only after both.
            activity.adapter.setImageGroups(groups);
            activity.adapter.updateSelection(activity.selectedPaths);
            activity.loadingView.setVisibility(View.GONE);
        });
    }
}
