/*
 * Content view for the two-button dialog. The constructor inflates the layout, finds the title
 * row, the message and both buttons, and records whether that worked. DialogUtils checks
 * isInflateSucc, then sets title visibility, texts and the two click listeners before adding the
 * view to a Dialog. The setters use the child views without null checks, so they must only run
 * after a successful inflation.
 */
package com.tencent.huanji.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class TwoButtonDialogView extends RelativeLayout {

    public TextView mTitleText;
    public View mTtitleLayout;
    public TextView mInfoText;

    public TextView negativeBtnText;
    public TextView positiveBtnText;

    public LayoutInflater mInflater;
    public boolean inflateSuccess = true;

    public TwoButtonDialogView(Context context) {
        this(context, null);
    }

    public TwoButtonDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mInflater = LayoutInflater.from(context);
        initView();
    }

    public boolean isInflateSucc() {
        return inflateSuccess;
    }

    public void initView() {
        // Reset first, so a repeated call reflects only its own outcome.
        inflateSuccess = true;
        try {
            mInflater.inflate(R.layout.dialog_2button, this);
            mTitleText = (TextView) findViewById(R.id.title);
            mTtitleLayout = findViewById(R.id.titleLayout);
            mInfoText = (TextView) findViewById(R.id.msg);
            negativeBtnText = (TextView) findViewById(R.id.negative_btn);
            positiveBtnText = (TextView) findViewById(R.id.positive_btn);
        } catch (Throwable e) {
            // The error is swallowed so the constructor never throws; the failure shows only
            // through isInflateSucc.
            inflateSuccess = false;
        }
    }

    /**
     * Empty strings leave the layout's existing text in place rather than blanking it.
     */
    public void setTitleAndMsg(String title, String msg) {
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            mInfoText.setText(msg);
        }
    }

    public void setHasTitle(boolean has) {
        if (!has) {
            mTtitleLayout.setVisibility(View.GONE);
        } else {
            mTtitleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mInfoText.setText(msg);
        }
    }

    /**
     * The left and right labels follow the same rule, where empty means keep the layout's text,
     * and null listeners are not installed.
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
}
