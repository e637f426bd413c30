/*
 * Content view for the bottom-anchored one-button dialog. It inflates its layout into itself
 * during construction and exposes setters that DialogUtils calls before adding it to a Dialog.
 * Inflation is not guarded, so a failure surfaces as an exception from the constructor.
 */
package com.tencent.huanji.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class OneButtonBottomDialogView extends RelativeLayout {

    public TextView mInfoText;

    public TextView mTittleText;

    public TextView mPositiveBtn;

    public LayoutInflater mInflater;

    public OneButtonBottomDialogView(Context context){
        this(context, null);
    }

    public OneButtonBottomDialogView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mInflater = LayoutInflater.from(context);
        initView();
    }

    public void initView(){
        mInflater.inflate(R.layout.dialog_1button_bottom, this);
        mInfoText = (TextView)findViewById(R.id.msg);
        mTittleText = (TextView)findViewById(R.id.title);
        // Lets a message longer than the text box scroll inside it instead of being cut off.
        mInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mPositiveBtn = (TextView)findViewById(R.id.positive_btn);
    }

    public void setMsg(String msg){
        if(mInfoText != null){
            mInfoText.setText(msg);
        }
    }

    public void setTitle(String tittle){
        if(mTittleText != null){
            mTittleText.setText(tittle);
        }
    }

    /**
     * An empty label keeps the layout's default button text, and a null listener leaves the button
     * without one.
     */
    public void setButton(String positiveMsg, OnClickListener positiveListener){
        if (!TextUtils.isEmpty(positiveMsg)){
            mPositiveBtn.setText(positiveMsg);
        }
        if(positiveListener != null)mPositiveBtn.setOnClickListener(positiveListener);
    }
}
