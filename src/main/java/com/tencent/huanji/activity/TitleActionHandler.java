/*
 * Title bar callbacks for SelectItemsActivity. Back shows the activity's exit dialog instead of
 * leaving at once, and the retry click does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.component.TitleActionListener;

class TitleActionHandler implements TitleActionListener {
    final SelectItemsActivity activity;

    TitleActionHandler(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.showExitDialog();
    }

    @Override
    public void onTryAgainClick() {
    }
}
