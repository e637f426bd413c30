/*
 * Click handler on AppInstallActivity. Every grid item is checked through setAllChecked(true),
 * then refreshFooter brings the footer in line with the new selection.
 */
package com.tencent.huanji.activity;

import android.view.View;

/** Selects every received app, or none when all are selected. */
class SelectAllViewClickListener implements View.OnClickListener {
    final AppInstallActivity activity;

    SelectAllViewClickListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gridAdapter.setAllChecked(true);
        AppInstallSelectionListener.refreshFooter(activity);
    }
}
