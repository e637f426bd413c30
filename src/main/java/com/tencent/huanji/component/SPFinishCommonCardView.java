/*
 * Renders a general finish-page card with a title, icon text, content and an action button, and
 * handles taps on that button itself. setCardModel stores the model and fills the text views.
 * onClick reads that stored model, so a tap before any model is set does nothing. The action
 * button is the only view given this listener.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.activity.SwitchPhoneFinishActivityV2;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.link.LinkDispatcher;

public class SPFinishCommonCardView extends LinearLayout implements View.OnClickListener {
	private Context mContext = null;

	private TextView tvCardTitle = null;
	private SingleIconFontView fvIcon = null;
	private TextView tvBtnAction = null;
	private TextView tvContent = null;
	private View spaceLine = null;

	private SPFinishCardModel mModel = null;

	public SPFinishCommonCardView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public SPFinishCommonCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sp_finish_common_card_layout, this);
		tvCardTitle = (TextView) view.findViewById(R.id.tv_card_title);
		fvIcon = (SingleIconFontView) view.findViewById(R.id.fv_icon);
		tvBtnAction = (TextView) view.findViewById(R.id.tv_btn_action);
		// Unlike the other lookups, this result is used without a null check, so the layout must
		// contain tv_btn_action or construction throws.
		tvBtnAction.setOnClickListener(this);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		spaceLine = view.findViewById(R.id.space_line);
	}

	/**
	 * A null model is ignored, leaving the previous text and the stored model in place.
	 */
	public void setCardModel(SPFinishCardModel model) {
		if (model != null) {
			mModel = model;
			if (tvCardTitle != null) {
				tvCardTitle.setText(model.title);
			}

			if (fvIcon != null) {
				fvIcon.setText(model.iconText);
			}

			if (tvContent != null) {
				tvContent.setText(model.content);
			}

			if (tvBtnAction != null) {
				tvBtnAction.setText(model.actionText);
			}
		}
	}

	public void showSpaceLine(boolean show) {
		if (spaceLine != null) {
			spaceLine.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the action button's id leads to any work; any other id falls into the empty default
		// branch.
		switch (id) {
			case R.id.tv_btn_action: {
				if (mModel != null) {
					// Shows the action url as a toast and reports the click with the model's
					// report id; a non-empty url is then opened.
					Toast.makeText(mContext, "btnActionUrl : " + mModel.actionUrl, Toast.LENGTH_SHORT).show();;
					SwitchPhoneFinishActivityV2.logReport(mContext, mModel.reportId, "", 200);
					// A null or empty url skips navigation, but the report has already been logged
					// by this point.
					if (!TextUtils.isEmpty(mModel.actionUrl)) {
						LinkDispatcher.start(mContext, mModel.actionUrl);
					}
				}
			} break;
			default: {
			} break;
		}
	}

}
