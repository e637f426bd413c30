/*
 * Holds one settings row's title, switch and an extra divider line.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.SwitchButton;

class UserSettingViewHolder {
    TextView titleText;
    SwitchButton switchButton;
    View additionLine;
}
