/*
 * Caches the title view of a section header row.
 */
package com.tencent.huanji.switchphone;

import android.widget.TextView;

class HeaderViewHolder {
    TextView title;
}
