/*
 * Check listener on SubItemActivity that copies each check change into a global flag. It also
 * builds exposure stats with slot 01_001 from the activity's secondPassSwitch.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.Global;
import com.tencent.huanji.component.stat.ExposableCheckListener;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

class SubItemStatListener extends ExposableCheckListener {
    final SubItemActivity activity;

    SubItemStatListener(final SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewChecked(View v, boolean isChecked) {
        // Stores the checked state in the global secondPassEnabled flag.
        Global.secondPassEnabled = isChecked;
    }

    @Override
    public STInfoV2 getStInfo(View v) {
        STInfoV2 info = StPageInfoFactory.createInfo(activity, 200);
        info.slotId = "01_001";
        // The status is 01 when secondPassSwitch.isSwitchOn is true and 02 otherwise. It is read
        // when stats are built, not taken from the isChecked of the last check.
        info.status = activity.secondPassSwitch.isSwitchOn ? "01" : "02";
        return info;
    }
}
