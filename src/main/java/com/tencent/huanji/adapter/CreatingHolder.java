/*
 * Plain holder of the creating row's views. ChildHolder returns its root view for view type 1.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The row shown while a task is being created from the backend's app detail. */
class CreatingHolder {
    View root;
    View loadingContainer;
    ImageView appIcon;
    TextView taskStatus;
    TextView retryBtn;
    ImageView lastLine;

    CreatingHolder(DownloadInfoMultiAdapter adapter) {
    }
}
