/*
 * Plain holder of one row's icon, name, size and button views, with no logic.
 */
package com.tencent.huanji.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ApkViewHolder {
    ImageView icon;
    TextView name;
    TextView size;
    Button button;
}
