/*
 * Content view for the radio-list dialog. It inflates a title row, a content container and two
 * buttons, then receives rows one at a time through addContentItem. Each row is a
 * RadioGroupItemView that holds a back reference to this view and carries a click listener built
 * from both. The caller's selection listener is stored in a public field. Inflation errors are
 * caught and recorded so callers can check isInflateSucc before touching the child views.
 */
package com.tencent.huanji.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class RadioGroupDialogView extends RelativeLayout {

    public LayoutInflater mInflater;
    public TextView mTitleText;
    public View mTitleLayout;
    public LinearLayout mContentLayout;
    public TextView negativeBtnText;
    public TextView positiveBtnText;

    public OnRadioGroupDialogItemSelectListener listener;
    /**
     * Starts true and is cleared only when initView throws, in which case the view fields may be
     * null.
     */
    public boolean inflateSuccess = true;

    public RadioGroupDialogView(Context context) {
        this(context, null);
    }

    public RadioGroupDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RadioGroupDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mInflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {
        try {
            mInflater.inflate(R.layout.dialog_radiogroup, this);
            mTitleText = (TextView) findViewById(R.id.drg_title);
            mTitleLayout = findViewById(R.id.drg_titleLayout);
            mContentLayout = (LinearLayout) findViewById(R.id.drg_contentLayout);
            negativeBtnText = (TextView) findViewById(R.id.drg_negative_btn);
            positiveBtnText = (TextView) findViewById(R.id.drg_positive_btn);
        } catch (Throwable e) {
            inflateSuccess = false;
            e.printStackTrace();
        }
    }

    public boolean isInflateSucc() {
        return inflateSuccess;
    }
    /**
     * An empty title keeps the layout's existing title text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        }
    }

    /**
     * GONE removes the title row from layout entirely, so no empty space is left above the items.
     */
    public void setHasTitle(boolean has) {
        if (!has) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty labels keep the layout's button text, and null listeners are not installed.
     */
    public void setButton(String negativeMsg, String positiveMsg, OnClickListener negativeListener, OnClickListener positiveListener) {
        if (!TextUtils.isEmpty(negativeMsg)) {
            negativeBtnText.setText(negativeMsg);
        }
        if (!TextUtils.isEmpty(positiveMsg)) {
            positiveBtnText.setText(positiveMsg);
        }
        if (negativeListener != null) {
            negativeBtnText.setOnClickListener(negativeListener);
        }
        if (positiveListener != null) {
            positiveBtnText.setOnClickListener(positiveListener);
        }
    }

    /**
     * Rows with an empty title or a negative index are skipped silently.
     */
    public void addContentItem(String titleStr, String desStr, int index) {
        if (TextUtils.isEmpty(titleStr) || index < 0) {
            return;
        }
        RadioGroupItemView item = new RadioGroupItemView(this, getContext());
        item.index = index;
        item.titleText.setText(titleStr);
        if (TextUtils.isEmpty(desStr)) {
            // An empty description hides its text view with GONE, so it takes no space in the row.
            item.desText.setVisibility(View.GONE);
        } else {
            item.desText.setText(desStr);
        }
        // The radio button itself is disabled; the click listener is registered on the whole row
        // instead.
        item.radioButton.setEnabled(false);
        item.setOnClickListener(new RadioGroupItemClickListener(this, item));
        mContentLayout.addView(item);
    }

    public void setOnRadioGroupDialogItemSelectListener(OnRadioGroupDialogItemSelectListener listener) {
        this.listener = listener;
    }
}
