/*
 * One row of the radio-list dialog, inflated from its own layout with a radio button, a title and
 * a description. RadioGroupDialogView fills in the texts and the index after construction.
 */
package com.tencent.huanji.component.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;

class RadioGroupItemView extends RelativeLayout {

    /**
     * Back reference to the dialog view that created this row.
     */
    final RadioGroupDialogView ownerView;
    /**
     * Caller-chosen value assigned by addContentItem; it stays 0 until then.
     */
    public int index;

    public TextView titleText;
    public TextView desText;
    public ImageButton radioButton;

    public RadioGroupItemView(RadioGroupDialogView owner, Context context) {
        super(context);
        this.ownerView = owner;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.dialog_radiogroup_item, this);
        radioButton = (ImageButton) findViewById(R.id.drg_item_imgBtn);
        titleText = (TextView) findViewById(R.id.drg_contentLayout_title);
        desText = (TextView) findViewById(R.id.drg_contentLayout_des);
    }

}
