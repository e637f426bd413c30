/*
 * Caches one app cell's views; checkView and maskView are flipped directly by ApkItemCheckListener
 * on a tap.
 */
package com.tencent.huanji.switchphone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huanji.component.txscrollview.TXImageView;

class ApkViewHolder {
    View rootView;
    View firstItemBackground;
    TXImageView appIcon;
    TextView checkView;
    View maskView;
    TextView appName;
    ImageView additionLine;
}
