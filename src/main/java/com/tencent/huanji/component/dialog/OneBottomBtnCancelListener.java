/*
 * Cancel listener for a one-button dialog that calls the info's onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class OneBottomBtnCancelListener extends InfoCancelListener {
    OneBottomBtnCancelListener(AppConst.OneBtnDialogInfo info) {
        super(info);
    }
}
