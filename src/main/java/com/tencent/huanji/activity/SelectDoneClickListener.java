/*
 * Done button of PicSelectActivity: leaves through finishWithSelection, the same path as the
 * title's back.
 */
package com.tencent.huanji.activity;

import android.view.View;

class SelectDoneClickListener implements View.OnClickListener {
    final PicSelectActivity activity;

    SelectDoneClickListener(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithSelection();
    }
}
