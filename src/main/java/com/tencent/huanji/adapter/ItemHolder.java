/*
 * Holds the views of one download task row. It also records where that row sits and which task it
 * shows. It extends MoreButtonHolder so the same row can carry the show-all banner.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.component.DownloadNumView;
import com.tencent.huanji.component.FPSProgressBar;
import com.tencent.huanji.component.MovingProgressBar;
import com.tencent.huanji.component.TXNetPicBgView;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.component.txscrollview.TXImageView;

/** The views of one task row (appinfo_download_item). */
class ItemHolder extends MoreButtonHolder {
    View itemView;
    RelativeLayout layoutItem;
    DownloadButton downButton;
    TXImageView appIcon;
    TextView appName;
    TextView downPercent;
    TextView downSpeed;
    DownloadNumView downSize;
    FPSProgressBar downProgress;
    SingleIconFontView deleteView;
    MovingProgressBar installCursor;
    /**
     * activityContentLayout, activityDes and activityImg form a separate block with text and a
     * network picture background.
     */
    View activityContentLayout;
    TextView activityDes;
    TXNetPicBgView activityImg;
    View firstLineView;
    /**
     * childPosition and groupPosition locate the row in the expandable list. ticket is the key of
     * the task bound to it.
     */
    int childPosition;
    int groupPosition;
    String ticket;
}
