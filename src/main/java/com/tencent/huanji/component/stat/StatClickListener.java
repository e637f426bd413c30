/*
 * Base click listener that records each click for statistics before passing it on. onClick
 * delegates to handleClick, which stores the view id, reports the record from getStInfo through
 * StReporter, and only then calls the subclass's onItemClicked.
 */
package com.tencent.huanji.component.stat;

import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;

public abstract class StatClickListener implements View.OnClickListener {

    /**
     * Id of the most recently clicked view, readable by subclasses; it is 0 until the first click.
     */
    protected int lastClickedId = 0;

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    public void handleClick(View v) {
        lastClickedId = v.getId();
        StReporter.report(getStInfo(v));
        onItemClicked(v);
    }

    // The click's statistics, tagged with the view's slot id when it has one
    public STInfoV2 getStInfo(View v) {
        STInfoV2 ST = StPageInfoFactory.create(v.getContext(), 200);
        if (ST != null) {
            // The slot tag is used only when it holds a String; any other tag value leaves slotId
            // as the factory set it.
            if (v.getTag(R.id.tma_st_slot_tag) instanceof String) {
                ST.slotId = (String) v.getTag(R.id.tma_st_slot_tag);
            }
        }
        return ST;
    }

    public abstract void onItemClicked(View v);
}
