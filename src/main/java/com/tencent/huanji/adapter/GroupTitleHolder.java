/*
 * Holds the group space view that draws one group title row.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.SPFinishGroupSpaceView;

class GroupTitleHolder {
    SPFinishGroupSpaceView view;
}
