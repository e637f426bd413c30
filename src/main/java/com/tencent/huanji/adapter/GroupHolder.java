/*
 * Holds a download-list group header's views: layout, title, count text and action button.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class GroupHolder {
    View layout;
    TextView title;
    TextView titleNum;
    Button action;

    GroupHolder(DownloadInfoMultiAdapter adapter) {
    }
}
