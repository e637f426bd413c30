/*
 * Toggles one settings option on click and stores it in the adapter's selectionMap under the
 * option name. When a listener is set, it sends a summary built from that map before the change is
 * reported and the list refreshed.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.activity.SubItemActivity;

import java.util.Iterator;

class SettingsItemClickListener implements View.OnClickListener {
  final SPSettingsAdapter adapter;
  final SettingItem item;
  final int position;

  SettingsItemClickListener(SPSettingsAdapter adapter, SettingItem item, int position) {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    v.findViewById(R.id.check).setSelected(!v.findViewById(R.id.check).isSelected());
    item.selected = (v.findViewById(R.id.check).isSelected()) ? true : false;
    adapter.selectionMap.put(item.name, item.selected);

    if (adapter.listener != null) {
      // The total is the number of item names and the selected count is the number of true values
      // in the map, so 5 names with 3 true give 共5选项,已选3个.
      int allCount = adapter.itemNames.size();
      Iterator<Boolean> it = adapter.selectionMap.values().iterator();
      int count = 0;
      while (it.hasNext()) {
        boolean is = it.next();
        count = is ? count + 1 : count;
      }
      String content = "共" + allCount + "选项,已选" + count + "个";
      adapter.listener.onSelectionChanged(adapter.isAllSelected(),0,content);
    }
    SubItemActivity.reportStEventWithExtra(adapter.context, "02_" + position, 200, item.selected ? "1" : "0", "");
    adapter.notifyDataSetChanged();
  }
}
