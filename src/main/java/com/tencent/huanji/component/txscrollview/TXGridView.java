/*
 * GridView subclass that adds no behavior; its three constructors only call GridView's, so it can
 * be built in code or inflated from XML.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TXGridView extends GridView {

    public TXGridView(Context context) {
        super(context);
    }

    public TXGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
