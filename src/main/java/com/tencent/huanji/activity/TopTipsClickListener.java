/*
 * Click handler on the photo screen's top tip that passes the album adapter's selected paths to
 * openSimilarImage.
 */
package com.tencent.huanji.activity;

import android.view.View;

/**
 * The "similar photos" tip of the photo screen opens them with the current selection.
 */
class TopTipsClickListener implements View.OnClickListener {
    final SubItemActivity activity;

    TopTipsClickListener(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only for module type 32 when an album adapter is in place; otherwise the click is
        // ignored, which also keeps getSelectedPaths off a null adapter.
        if (activity.moduleType == 32 && activity.albumAdapter != null) {
            activity.openSimilarImage(activity.albumAdapter.getSelectedPaths());
        }
    }
}
