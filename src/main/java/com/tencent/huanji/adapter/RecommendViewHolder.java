/*
 * Holds one recommended-app row's icon, name, reason text, download progress bar and download
 * button so the adapter can rebind them.
 */
package com.tencent.huanji.adapter;

import android.widget.TextView;

import com.tencent.huanji.component.DownloadButtonForAppDetail;
import com.tencent.huanji.component.TXDwonloadProcessBar;
import com.tencent.huanji.component.txscrollview.TXImageView;

/** A row of the recommended-app list. */
class RecommendViewHolder {
    TXImageView icon;
    TextView name;
    TextView reason;
    TXDwonloadProcessBar progress;
    DownloadButtonForAppDetail downloadButton;

    RecommendViewHolder(RecommendAppAdapter adapter) {
    }
}
