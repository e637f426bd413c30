/*
 * Each click on the user-list area toggles the online-user popup of a WifiTransferTitleView.
 */
package com.tencent.huanji.component;

import android.view.View;

/** Opens the online-user popup under the user list label, or closes it when open. */
class UserListClickListener implements View.OnClickListener {
    final WifiTransferTitleView titleView;

    UserListClickListener(WifiTransferTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        if (titleView.popupWindow != null && titleView.popupWindow.isShowing()) {
            titleView.closePopupWindow();
            return;
        }
        // This is called before the two lines below, which use popupWindow and mOnlinUserListView.
        // The adapter is attached again each time the popup opens.
        titleView.initPopuptWindow();
        titleView.mOnlinUserListView.setAdapter(titleView.mOnlineUserAdapter);
        titleView.popupWindow.showAsDropDown(titleView.mUserListLayout);
    }
}
