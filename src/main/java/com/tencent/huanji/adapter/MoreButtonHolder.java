/*
 * Holds the outer layout and the button layout of the show-all banner.
 */
package com.tencent.huanji.adapter;

import android.widget.RelativeLayout;

/** The "show all" button under the last row of the list. */
class MoreButtonHolder {
    RelativeLayout viewAllLayout;
    RelativeLayout viewAllBtnLayout;
}
