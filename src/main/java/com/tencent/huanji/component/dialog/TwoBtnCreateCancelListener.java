/*
 * Cancel listener for a two-button dialog that calls the info's onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class TwoBtnCreateCancelListener extends InfoCancelListener {
    TwoBtnCreateCancelListener(AppConst.TwoBtnDialogInfo info) {
        super(info);
    }
}
