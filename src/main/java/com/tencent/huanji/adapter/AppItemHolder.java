/*
 * Holds the views of one recommended app row: icon, title, download button, info line, description
 * and a spacer line. It has no logic.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.component.ListItemInfoView;
import com.tencent.huanji.component.TXAppIconView;

/** An app row under a recommendation card of the finish page. */
class AppItemHolder {
    TXAppIconView icon;
    TextView title;
    DownloadButton downloadButton;
    ListItemInfoView infoView;
    TextView descText;
    View spaceLine;
}
