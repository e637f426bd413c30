/*
 * Holds the views of one recommended-app row so the adapter can rebind them without looking them
 * up again.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.component.ListItemInfoView;
import com.tencent.huanji.component.TXAppIconView;

/** A recommended-app row of the recommend finish page. */
class FinishAppViewHolder {
    TXAppIconView icon;
    TextView title;
    DownloadButton stateButton;
    ListItemInfoView infoView;
    TextView desc;
    View spaceLine;
}
