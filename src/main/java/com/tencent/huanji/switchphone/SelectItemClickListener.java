/*
 * Handles a click on a row's check area. Types 1, 1024 and 2 go through SelectAdapter.toggleItem,
 * which may count the item first; any other type flips its check view and selects all or none of
 * its paths at once. It then reports the new checked state and refreshes the adapter.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

import com.jpg.banma.R;

import java.util.ArrayList;

class SelectItemClickListener implements View.OnClickListener {
    final SelectAdapter adapter;
    final SelectItem item;
    final SelectViewHolder holder;

    SelectItemClickListener(SelectAdapter adapter, SelectItem item,SelectViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (item.type == 1 ||
              item.type == 1024 ||
              item.type == 2) {

              adapter.toggleItem(holder,item.type);

        } else {

            // v is the check layout, so the check view is found inside it; checking copies
            // allPaths into a new list, while clearing empties selectedPaths in place.
            v.findViewById(R.id.check).setSelected(!v.findViewById(R.id.check).isSelected());
            item.checked = (v.findViewById(R.id.check).isSelected()) ? true : false;
            if (item.checked) {
                item.selectedCount = item.totalCount;
                if (item.allPaths != null) {
                    item.selectedPaths = new ArrayList<>(item.allPaths);
                }
            } else {
                item.selectedCount = 0;
                if (item.selectedPaths != null) {
                    item.selectedPaths.clear();
                }
            }
        }
        adapter.startItemActivityWithFlag(adapter.context, item.type, item.checked);

        adapter.notifyDataSetChanged();

    }
}
