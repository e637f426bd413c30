/*
 * Adds nothing to TXImageView but two constructors that pass straight through, so it can be
 * inflated from XML or built in code.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.huanji.component.txscrollview.TXImageView;

/** A picture loaded from the network, shown behind a row's activity text. */
public class TXNetPicBgView extends TXImageView {

    public TXNetPicBgView(Context context) {
        super(context);
    }

    public TXNetPicBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
