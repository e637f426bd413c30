/*
 * Callback that receives the index of the picked radio-group row.
 */
package com.tencent.huanji.component.dialog;

public interface OnRadioGroupDialogItemSelectListener {
    void onItemSelect(int index);
}
