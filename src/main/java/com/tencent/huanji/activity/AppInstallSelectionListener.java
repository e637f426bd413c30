/*
 * Selection listener for the install grid. refreshFooter recounts from the adapter rather than
 * using the passed count, so the activity can also call it directly.
 */
package com.tencent.huanji.activity;

import com.jpg.banma.R;
import com.tencent.huanji.adapter.ApkSelectionListener;

/** Keeps the footer in step with the grid's selection: the select-all text and the install count. */
class AppInstallSelectionListener implements ApkSelectionListener {
    final AppInstallActivity activity;

    AppInstallSelectionListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        refreshFooter(activity);
    }

    static void refreshFooter(AppInstallActivity activity) {
        int count = activity.gridAdapter.countSelected();
        activity.selectAllView.setText(activity.gridAdapter.isAllChecked() ? R.string.dis_select_all : R.string.select_all);
        String install = activity.getString(R.string.install);
        // For example, 3 selected shows the localized install text followed by "(3)"; 0 shows the
        // bare text.
        activity.patchInstallButton.setText(count > 0 ? install + "(" + count + ")" : install);
    }
}
