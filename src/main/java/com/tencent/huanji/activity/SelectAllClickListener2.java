package com.tencent.huanji.activity;

import android.view.View;

class SelectAllClickListener2 implements View.OnClickListener {
    final SelectItemsActivity activity;

    SelectAllClickListener2(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.setAllSelected(!activity.selectAll);
    }
}
