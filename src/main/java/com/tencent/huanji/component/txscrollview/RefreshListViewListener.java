/*
 * scrollState tells which end was pulled: ScrollState_FromStart or ScrollState_FromEnd.
 */
package com.tencent.huanji.component.txscrollview;

/** Asked for data: from the start to refresh, from the end to load the next page. */
public interface RefreshListViewListener {
    void onRefresh(TXScrollViewBase.ScrollState scrollState);
}
