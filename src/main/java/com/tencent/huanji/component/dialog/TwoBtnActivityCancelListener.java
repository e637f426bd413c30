/*
 * Cancel listener for a two-button activity dialog that calls the info's onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class TwoBtnActivityCancelListener extends InfoCancelListener {
    TwoBtnActivityCancelListener(AppConst.TwoBtnDialogInfo info) {
        super(info);
    }
}
