package com.tencent.huanji.scan.task;

import com.tencent.huanji.media.album.AlbumImage;

import java.util.ArrayList;

/**
 * Result of the similar-photo scan of PathFilterConfig; called on a worker thread.
 */
public interface TaskListener {
    /** Groups of near-duplicate photos, two or more each; empty when there are none. */
    void onSimilarImagesFound(ArrayList<ArrayList<AlbumImage>> groups);
}
