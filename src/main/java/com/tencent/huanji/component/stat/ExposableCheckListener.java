/*
 * A template for check handlers: onChecked runs the subclass's handling, then reports the
 * statistics that getStInfo returns, if any.
 */
package com.tencent.huanji.component.stat;

import android.view.View;

import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;

/** A check-state listener (used by SwitchButton) that reports getStInfo(v) after onViewChecked. */
public abstract class ExposableCheckListener {

    public void onChecked(View v, boolean isChecked) {
        onViewChecked(v, isChecked);
        // Read after onViewChecked, so the info can reflect the new check state.
        STInfoV2 info = getStInfo(v);
        if (info != null) {
            StReporter.report(info);
        }
    }

    public abstract void onViewChecked(View v, boolean isChecked);

    /** The statistics for the new state; null reports nothing. */
    public STInfoV2 getStInfo(View v) {
        return null;
    }
}
