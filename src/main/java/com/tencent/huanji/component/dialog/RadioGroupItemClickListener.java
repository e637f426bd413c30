/*
 * Click listener for one row of a RadioGroupDialogView. It keeps the radio buttons exclusive and
 * reports the choice.
 */
package com.tencent.huanji.component.dialog;

import android.view.View;

/**
 * A tapped row becomes the only selected radio button, and its index goes to the view's listener.
 */
class RadioGroupItemClickListener implements View.OnClickListener {
    final RadioGroupDialogView view;
    final RadioGroupItemView item;

    RadioGroupItemClickListener(RadioGroupDialogView view, RadioGroupItemView item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Walks every child of the content layout and skips views that are not rows. Only the
        // tapped item ends up selected, which clears any earlier selection.
        for (int i = 0; i < view.mContentLayout.getChildCount(); i++) {
            View child = view.mContentLayout.getChildAt(i);
            if (child instanceof RadioGroupItemView) {
                ((RadioGroupItemView) child).radioButton.setSelected(child == item);
            }
        }
        // Passes the index stored on the item. The child position can differ from it when non-row
        // children sit in the layout.
        if (view.listener != null) {
            view.listener.onItemSelect(item.index);
        }
    }
}
