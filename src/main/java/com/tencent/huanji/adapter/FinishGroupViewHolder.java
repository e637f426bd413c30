/*
 * Holds the group spacing view of one group row for reuse.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.RMDSPFinishGroupSpaceView;

class FinishGroupViewHolder {
    RMDSPFinishGroupSpaceView groupSpaceView;
}
