/*
 * Holds one SPFinishCommonCardView for a list row; it has no logic.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.SPFinishCommonCardView;

class CommonCardHolder {
    SPFinishCommonCardView view;
}
