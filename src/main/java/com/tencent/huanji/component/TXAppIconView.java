/*
 * Subclass of TXImageView that adds no behaviour of its own, only the two pass-through
 * constructors.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.huanji.component.txscrollview.TXImageView;

/** The icon of an app in a list row. */
public class TXAppIconView extends TXImageView {

    public TXAppIconView(Context context) {
        super(context);
    }

    public TXAppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
