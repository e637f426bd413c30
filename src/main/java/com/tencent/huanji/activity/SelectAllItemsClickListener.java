/*
 * Toggles all items on SelectItemsActivity by passing setAllSelected the negation of selectAll, so
 * a fully selected list clears.
 */
package com.tencent.huanji.activity;

import android.view.View;

class SelectAllItemsClickListener implements View.OnClickListener {
    final SelectItemsActivity activity;

    SelectAllItemsClickListener(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.setAllSelected(!activity.selectAll);
    }
}
