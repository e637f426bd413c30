/*
 * Holds the common card view of one card row for reuse.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.RMDSPFinishCommonCardView;

class FinishCardViewHolder {
    RMDSPFinishCommonCardView cardView;
}
