/*
 * Inflates a layout that holds a single title into itself and lets callers change that title text
 * through setTitle. The text view is looked up once, during construction.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class SPFinishClassifyCardTitleView extends LinearLayout {
	
	private Context mContext = null;
	private TextView tvTtitle = null;

	public SPFinishClassifyCardTitleView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public SPFinishClassifyCardTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sp_finish_classify_card_title_layout, this);
		tvTtitle = (TextView) view.findViewById(R.id.tv_title);
	}
	
	/**
	 * Does nothing if the layout has no tv_title view, so a missing id never throws here.
	 */
	public void setTitle(String title) {
		if (tvTtitle != null) {
			tvTtitle.setText(title);
		}
	}
	
}
