/*
 * Cancel listener for a two-button dialog that calls the info's onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class TwoBtnInfoCancelListener extends InfoCancelListener {
    TwoBtnInfoCancelListener(AppConst.TwoBtnDialogInfo info) {
        super(info);
    }
}
