/*
 * Cancel listener for a radio-group dialog that calls the info's onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class RadioGroupCancelListener extends InfoCancelListener {
    RadioGroupCancelListener(AppConst.RadioGroupDialogInfo info) {
        super(info);
    }
}
