/*
 * A template for click handlers: the subclass's onClicked runs first, then any statistics from
 * getStInfo are reported.
 */
package com.tencent.huanji.component.stat;

import android.view.View;

import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;

/** A click listener that reports its getStInfo() after handling the click in onClicked. */
public abstract class ExposableClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClicked(v);
        // Fetched after onClicked, so the info can reflect what the click changed.
        STInfoV2 info = getStInfo();
        if (info != null) {
            StReporter.report(info);
        }
    }

    public abstract void onClicked(View v);

    /** The click's statistics; null reports nothing. */
    public STInfoV2 getStInfo() {
        return null;
    }
}
