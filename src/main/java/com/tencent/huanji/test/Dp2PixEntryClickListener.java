/*
 * Debug entry that opens the Dp2Pix screen.
 */
package com.tencent.huanji.test;

class Dp2PixEntryClickListener extends ScreenClickListener {
    Dp2PixEntryClickListener(DebugActivity activity) {
        super(activity, Dp2Pix.class);
    }
}
