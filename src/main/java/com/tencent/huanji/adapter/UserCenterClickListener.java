/*
 * Routes a click on a user-centre row to the static UserCenterAdapter.dispatchItemClick. It passes
 * the adapter, the row's holder and its item, all captured when the row was bound.
 */
package com.tencent.huanji.adapter;

import android.view.View;

class UserCenterClickListener implements View.OnClickListener {
    final UserCenterAdapter adapter;
    final UserCenterViewHolder holder;
    final UserCenterItem item;

    UserCenterClickListener(UserCenterAdapter adapter, UserCenterViewHolder holder, UserCenterItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        UserCenterAdapter.dispatchItemClick(adapter, holder, item);
    }
}
