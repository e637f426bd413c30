/*
 * Inflates a group header layout into itself and lets callers set its title text through
 * setGroupTitle. The text view is found once, during construction.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class SPFinishGroupSpaceView extends LinearLayout {

	private Context mContext = null;

	private TextView tvGroupTitle = null;

	public SPFinishGroupSpaceView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public SPFinishGroupSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sp_finish_group_space_view_layout, this);
		tvGroupTitle = (TextView) view.findViewById(R.id.tv_group_title);
	}

	/**
	 * Does nothing if the layout has no tv_group_title view, so the title is simply not shown and
	 * nothing throws.
	 */
	public void setGroupTitle(String title) {
		if (tvGroupTitle != null) {
			tvGroupTitle.setText(title);
		}
	}

}
