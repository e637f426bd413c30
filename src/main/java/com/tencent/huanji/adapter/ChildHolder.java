/*
 * Holds whichever of the two holders the row was built with. getView returns null for an unknown
 * view type or when the matching holder was never set, for example type 1 with only itemHolder.
 */
package com.tencent.huanji.adapter;

import android.view.View;

/** The holders of a child row; the view type (0 task, 1 creating) picks the root view. */
class ChildHolder {
    ItemHolder itemHolder;
    CreatingHolder creatingHolder;

    View getView(int viewType) {
        if (viewType == 0 && itemHolder != null) {
            return itemHolder.itemView;
        }
        if (viewType == 1 && creatingHolder != null) {
            return creatingHolder.root;
        }
        return null;
    }
}
