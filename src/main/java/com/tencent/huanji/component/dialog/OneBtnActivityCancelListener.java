/*
 * Cancel listener for a one-button activity dialog that calls the info's onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class OneBtnActivityCancelListener extends InfoCancelListener {
    OneBtnActivityCancelListener(AppConst.OneBtnDialogInfo info) {
        super(info);
    }
}
