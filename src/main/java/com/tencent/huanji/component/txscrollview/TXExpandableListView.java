/*
 * ExpandableListView subclass with two accessors: getExpandableListView returns the view itself,
 * and getExpandChildAt reads one of the rows now on screen.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class TXExpandableListView extends ExpandableListView {

    public TXExpandableListView(Context context) {
        super(context);
    }

    public TXExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableListView getExpandableListView() {
        return this;
    }

    /** The child view at index among the visible rows (0 is the first visible position). */
    public View getExpandChildAt(int index) {
        // getChildAt counts only attached rows, so an index past the visible ones gives null;
        // adapter position p sits at index p - getFirstVisiblePosition().
        return getChildAt(index);
    }
}
