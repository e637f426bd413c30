/*
 * Debug button that starts SimilarImageActivity through the shared ScreenClickListener intent.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.SimilarImageActivity;

class SimilarPhotoClickListener extends ScreenClickListener {
    SimilarPhotoClickListener(DebugActivity activity) {
        super(activity, SimilarImageActivity.class);
    }
}
