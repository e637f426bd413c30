/*
 * Click handler that flips the selection of the adapter matching SubItemActivity's moduleType.
 */
package com.tencent.huanji.activity;

import android.view.View;

/**
 * Select all / none on the category screen, for whichever list it shows.
 */
class SubItemSelectAllClickListener implements View.OnClickListener {
    final SubItemActivity activity;

    SubItemSelectAllClickListener(SubItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new state is the inverse of allSelected, so a partly selected list, where
        // allSelected is false, selects everything.
        boolean select = !activity.allSelected;
        // moduleType picks the adapter. Any value besides the five listed changes nothing.
        switch (activity.moduleType) {
            case 16:
                activity.apkAdapter.setAllChecked(select);
                break;
            case 32:
                // albumAdapter and settingsAdapter use selectAll while the others use
                // setAllChecked, but each gets the same flag.
                activity.albumAdapter.selectAll(select);
                break;
            case 128:
                activity.musicAdapter.setAllChecked(select);
                break;
            case 2048:
                activity.videoAdapter.setAllChecked(select);
                break;
            case 4096:
                activity.settingsAdapter.selectAll(select);
                break;
            default:
                break;
        }
    }
}
