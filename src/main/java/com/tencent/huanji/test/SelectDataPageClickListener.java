/*
 * Debug button that opens SelectItemsActivity through ScreenClickListener.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.SelectItemsActivity;

class SelectDataPageClickListener extends ScreenClickListener {
    SelectDataPageClickListener(DebugActivity activity) {
        super(activity, SelectItemsActivity.class);
    }
}
