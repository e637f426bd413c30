/*
 * Keeps one settings row's child views, such as the check, tips and label texts and the icon, so a
 * bind need not look them up again.
 */
package com.tencent.huanji.switchphone;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huanji.component.iconfont.SingleIconFontView;

class SettingsViewHolder {
    View itemView;
    View firstItemBackground;
    RelativeLayout rightLayout;
    RelativeLayout leftLayout;
    TextView checkView;
    TextView tipsView;
    TextView labelView;
    SingleIconFontView iconView;
    RelativeLayout contentLayout;
}
