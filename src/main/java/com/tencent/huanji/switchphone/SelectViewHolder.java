/*
 * Holds references to one selection row's child views, including a step view and an icon-font
 * view, so they need not be looked up again on each bind; it has no logic of its own.
 */
package com.tencent.huanji.switchphone;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huanji.component.SwitchPhoneStepView;
import com.tencent.huanji.component.iconfont.SingleIconFontView;

class SelectViewHolder {
    TextView checkView;
    RelativeLayout mainLayout;
    RelativeLayout checkLayout;
    SwitchPhoneStepView stepView;
    LinearLayout divideBar;
    SingleIconFontView iconView;
    TextView nameView;
    TextView descView;
    View moreView;
    View extraTextView;
    View bottomPadding;
    TextView extraView;
}
