/*
 * Debug button that opens AnimTestActivity, where the chained round animation plays.
 */
package com.tencent.huanji.test;

class SwitchCompleteAnimClickListener extends ScreenClickListener {
    SwitchCompleteAnimClickListener(DebugActivity activity) {
        super(activity, AnimTestActivity.class);
    }
}
