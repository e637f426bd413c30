/*
 * Footer button of SubItemActivity: saves the selection and closes, the same path as the title
 * back.
 */
package com.tencent.huanji.activity;

import android.view.View;

class SubItemFooterClickListener implements View.OnClickListener {
    final SubItemActivity activity;

    SubItemFooterClickListener(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSelectionAndFinish();
    }
}
