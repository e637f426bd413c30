/*
 * Holds the check box view of one media row for reuse.
 */
package com.tencent.huanji.adapter;

import android.view.View;

class MediaViewHolder {
    View checkBox;
}
