/*
 * Holds one user-centre row's views: content and item layouts, title and description text, a top
 * divider and the red-dot image.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class UserCenterViewHolder {
    LinearLayout contentLayout;
    TextView titleText;
    View dividerTop;
    ImageView redDot;
    RelativeLayout itemLayout;
    TextView descText;
}
