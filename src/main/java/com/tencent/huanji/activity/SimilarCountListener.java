/*
 * Counts the images in all similar groups and posts the total to the select screen's adapter on
 * the main thread.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.scan.task.TaskListener;
import com.tencent.huanji.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * Shows the number of similar photos on the photo row.
 */
class SimilarCountListener implements TaskListener {
    final SelectItemsActivity activity;

    SimilarCountListener(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimilarImagesFound(ArrayList<ArrayList<AlbumImage>> groups) {
        int count = 0;
        for (ArrayList<AlbumImage> group : groups) {
            // The total is the sum of the group sizes: groups of 3 and 2 give 5, and an empty list
            // gives 0.
            count += group.size();
        }
        // Copied to a final local for the lambda, since count changes in the loop.
        int similar = count;
        HandlerUtils.getMainHandler().post(() -> {
            // The adapter may not exist yet when the post runs; the count is then dropped.
            if (activity.adapter != null) {
                activity.adapter.setSimilarCount(similar);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
