/*
 * Makes a GridView measure to its full content height instead of a scrolling window.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that does not scroll: it is as tall as all its rows, for use inside a scroll view. */
public class USGridview extends GridView {

    public USGridview(Context context) {
        super(context);
    }

    public USGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView report the height of every row. The shift keeps
        // that size clear of the two top bits that MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
