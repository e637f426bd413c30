/*
 * Shows or hides the similar-image tips banner on the owner listener's activity, based on a list
 * of image groups.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.jpg.banma.R;

import java.util.ArrayList;

class SimilarImageTipsTask implements Runnable {
    final SimilarTipsListener owner;

    final ArrayList list;

    SimilarImageTipsTask(SimilarTipsListener owner1, final ArrayList list1) {
        owner = owner1;
        list = list1;
    }

    @Override
    public void run() {
        int count = 0;
        for (Object o : list) {
            // Each element is cast to ArrayList, and a different type throws here; count is the
            // total number of entries across all groups.
            ArrayList list = (ArrayList) o;
            count += list.size();
        }
        // The banner shows only when the total is above 1. Two groups of one image each give 2 and
        // show it; a single group of one image hides it.
        if (list.size() > 0 && count > 1) {
            owner.activity.tipsText.setText(owner.activity.getBaseContext().getString(R.string.find_similar_img_tips,
                    count));
            owner.activity.topTipsLayout.setVisibility(View.VISIBLE);
        } else {
            owner.activity.topTipsLayout.setVisibility(View.GONE);
        }
    }
}
