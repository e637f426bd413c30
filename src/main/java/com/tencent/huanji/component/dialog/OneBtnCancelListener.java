/*
 * Cancel listener for a one-button dialog that calls onCancell.
 */
package com.tencent.huanji.component.dialog;

import com.tencent.huanji.AppConst;

class OneBtnCancelListener extends InfoCancelListener {
    OneBtnCancelListener(AppConst.OneBtnDialogInfo info) {
        super(info);
    }
}
