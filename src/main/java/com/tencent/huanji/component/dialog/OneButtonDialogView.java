/*
 * Content view for the centered one-button dialog. The constructor inflates the layout and looks
 * up the title, title row, divider, message and button, and the setters fill them in. It has no
 * inflation flag, so errors propagate from the constructor, which is why DialogUtils wraps its
 * construction in a catch.
 */
package com.tencent.huanji.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class OneButtonDialogView extends RelativeLayout {

    public TextView mInfoText;

    public TextView mInfoTitle;

    public View mTitleLayout;

    public View mDivider;

    public TextView mPositiveBtn;

    public LayoutInflater mInflater;

    public OneButtonDialogView(Context context){
        this(context, null);
    }

    public OneButtonDialogView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mInflater = LayoutInflater.from(context);
        initView();

    }

    public void initView(){
        mInflater.inflate(R.layout.dialog_1button, this);
        mInfoTitle = (TextView)findViewById(R.id.title);
        mTitleLayout = findViewById(R.id.titleLayout);
        mDivider = findViewById(R.id.divider);
        mInfoText = (TextView)findViewById(R.id.msg);
        // Lets a long message scroll within its text view.
        mInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mPositiveBtn = (TextView)findViewById(R.id.positive_btn);
    }

    /**
     * Setting any title, even an empty one, makes the title row and divider visible. Without this
     * call their visibility is whatever the layout declares.
     */
    public void setTitle(String title) {
        if (mInfoTitle != null) {
            mInfoTitle.setText(title);
            mTitleLayout.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setMsg(String msg){
        if(mInfoText != null){
            mInfoText.setText(msg);
        }
    }

    /**
     * An empty label keeps the layout's default text, and a null listener is not installed.
     */
    public void setButton(String positiveMsg, OnClickListener positiveListener){
        if (!TextUtils.isEmpty(positiveMsg)){
            mPositiveBtn.setText(positiveMsg);
        }
        if(positiveListener != null)mPositiveBtn.setOnClickListener(positiveListener);
    }
}
