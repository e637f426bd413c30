/*
 * Adapts a RadioGroupDialogInfo to the row-selection listener interface by passing each selected
 * index straight to the info's onItemSelect.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class RadioGroupItemSelectHandler implements OnRadioGroupDialogItemSelectListener {
    final AppConst.RadioGroupDialogInfo info;

    RadioGroupItemSelectHandler(AppConst.RadioGroupDialogInfo info) {
        this.info = info;
    }

    @Override
    public void onItemSelect(int index) {
        info.onItemSelect(index);
    }
}
