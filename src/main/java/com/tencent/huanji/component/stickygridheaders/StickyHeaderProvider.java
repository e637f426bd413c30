/*
 * Adapter contract for a sectioned grid: it gives the number of sections, how many items each
 * holds, and a header view per section.
 */
package com.tencent.huanji.component.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by the adapter of a StickyGridHeadersGridView: its items come in sections, each shown
 * under its header view.
 */
public interface StickyHeaderProvider {
    int getSectionCount();

    int getSectionItemCount(int section);

    View getHeaderView(int section, View convertView, ViewGroup parent);
}
