/*
 * Holds the micro launcher card view of one card row for reuse.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.SPFinishMicroLauncherCardView;

class LauncherCardHolder {
    SPFinishMicroLauncherCardView view;
}
