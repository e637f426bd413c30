/*
 * Closes the online-user popup of a WifiTransferTitleView when a press lands above or below its
 * list.
 */
package com.tencent.huanji.component;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the popup outside its list rows closes it. */
class UserListPopupTouchListener implements View.OnTouchListener {
    final WifiTransferTitleView titleView;

    UserListPopupTouchListener(WifiTransferTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View list = titleView.mOnlinUserListView;
        // Only ACTION_DOWN counts. The event's y is compared with the list's top and bottom, and a
        // missing list counts as outside. Returning true consumes the press.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (list == null || event.getY() < list.getTop() || event.getY() > list.getBottom())) {
            titleView.closePopupWindow();
            return true;
        }
        return false;
    }
}
