/*
 * Shows a three-step row for the direct-migration flow. The constructor inflates
 * switch_phone_step_layout into this LinearLayout, centres its children and looks up three step
 * labels and two arrow icons once. Callers then change each label's text or colour and each
 * arrow's colour through the setters, which only touch views that were found in the inflated
 * layout.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.iconfont.SingleIconFontView;

/**
 * 换机-迁移方式-直接迁移时的步骤图
 */
public class SwitchPhoneStepView extends LinearLayout {
	
	private TextView mStep1;
	private TextView mStep2;
	private TextView mStep3;
	private SingleIconFontView mArrow1;
	private SingleIconFontView mArrow2;

	public SwitchPhoneStepView(Context context) {
		this(context, null);
	}

	public SwitchPhoneStepView(Context context,AttributeSet atts) {
		super(context, atts);
		// Inflating with this as the root attaches the layout's children to this view, so initView
		// must run after this line or findViewById would find nothing.
		LayoutInflater.from(context).inflate(R.layout.switch_phone_step_layout, this);
		this.setGravity(Gravity.CENTER);
		initView();
	}
	
	private void initView(){
		mStep1 = (TextView) findViewById(R.id.step1);
		mStep2 = (TextView) findViewById(R.id.step2);
		mStep3 = (TextView) findViewById(R.id.step3);
		mArrow1 = (SingleIconFontView) findViewById(R.id.arrow1);
		mArrow2 = (SingleIconFontView) findViewById(R.id.arrow2);
	}
	
	/**设置步骤1文字描述*/
	public void setStep1Text(String text){
		// A label whose id is absent from the layout stays null, and the setter then does nothing
		// instead of throwing.
		if (mStep1 != null) {
			mStep1.setText(text);
		}
	}
	
	/**设置步骤2文字描述*/
	public void setStep2Text(String text){
		if (mStep2 != null) {
			mStep2.setText(text);
		}
	}
	
	/**设置步骤3文字描述*/
	public void setStep3Text(String text){
		if (mStep3 != null) {
			mStep3.setText(text);
		}
	}
	
	/**设置步骤1 文字颜色*/
	public void setStep1Color(int color){
		if (mStep1 != null) {
			mStep1.setTextColor(color);
		}
	}
	
	/**设置步骤2 文字颜色*/
	public void setStep2Color(int color){
		if (mStep2 != null) {
			mStep2.setTextColor(color);
		}
	}
	
	/**设置步骤3 文字颜色*/
	public void setStep3Color(int color){
		if (mStep3 != null) {
			mStep3.setTextColor(color);
		}
	}
	
	/**设置箭头1 颜色*/
	public void setArrow1Color(int color){
		if (mArrow1 != null) {
			mArrow1.setTextColor(color);
		}
	}
	
	/**设置箭头2颜色*/
	public void setArrow2Color(int color){
		if (mArrow2 != null) {
			mArrow2.setTextColor(color);
		}
	}
}
