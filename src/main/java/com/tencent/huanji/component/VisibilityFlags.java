/*
 * Copies the current visibility of each sub-view of a ListItemInfoView into its own mutable int
 * field.
 */
package com.tencent.huanji.component;

import android.view.View;

/** The visibility each part of a ListItemInfoView should get; starts from what the row shows now. */
class VisibilityFlags {
    /**
     * Each holds View.VISIBLE, INVISIBLE or GONE, as read in the constructor.
     */
    int rating, downTimes, appSize, appTrueSize, version, line, publishDate, goodRating, recommendDesc, adDesc,
            downloadSpeed, percent, downProgress;

    VisibilityFlags(ListItemInfoView v) {
        rating = of(v.appRatingView);
        downTimes = of(v.downTimesView);
        appSize = of(v.appSizeView);
        appTrueSize = of(v.appTrueSizeView);
        version = of(v.versionLayout);
        line = of(v.lineView);
        publishDate = of(v.appPublishDateView);
        goodRating = of(v.goodRatingView);
        recommendDesc = of(v.recommendDescView);
        adDesc = of(v.adDescView);
        downloadSpeed = of(v.downloadSpeedView);
        percent = of(v.percentView);
        downProgress = of(v.downProgressView);
    }

    /**
     * A null view maps to GONE, so a row without that part reads as hidden instead of failing.
     */
    private static int of(View view) {
        return view == null ? View.GONE : view.getVisibility();
    }
}
