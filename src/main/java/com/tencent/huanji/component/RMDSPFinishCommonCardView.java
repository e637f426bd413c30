/*
 * A card with a title, an icon-font glyph, a content text, an action button and a bottom divider,
 * filled from a CardModel through setCardModel. This view handles clicks on its own action button:
 * it shows a toast with the model's btnActionUrl and logs a report with the model's reportId
 * through RMDPhoneFinishActivityV2.logReport.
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
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.component.iconfont.SingleIconFontView;

public class RMDSPFinishCommonCardView extends LinearLayout implements View.OnClickListener {
    private Context mContext = null;

    // header区
    private TextView tvCardTitle = null;
    private SingleIconFontView fvIcon = null;

    // Content区
    private TextView tvBtnAction = null;
    private TextView tvContent = null;

    // footer区，分割线
    private View spaceLine = null;

    /**
     * The last model passed to setCardModel. Until one is set it stays null, and button clicks do
     * nothing.
     */
    private CardModel mModel = null;

    public RMDSPFinishCommonCardView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public RMDSPFinishCommonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        View convertView = inflater.inflate(R.layout.sp_finish_common_card_layout, this);

        tvCardTitle = (TextView)convertView.findViewById(R.id.tv_card_title);
        fvIcon = (SingleIconFontView)convertView.findViewById(R.id.fv_icon);
        tvBtnAction = (TextView)convertView.findViewById(R.id.tv_btn_action);
        // The card listens to its own button, so onClick only has to match the button id.
        tvBtnAction.setOnClickListener(this);
        tvContent = (TextView)convertView.findViewById(R.id.tv_content);
        spaceLine = (View)convertView.findViewById(R.id.space_line);
    }

    public void setCardModel(CardModel model) {
        // A null model is ignored, and the previous model and texts are kept.
        if (model != null) {
            mModel = model;
            if (tvCardTitle != null) {
                tvCardTitle.setText(mModel.title);
            }

            if (fvIcon != null) {
                fvIcon.setText(mModel.icon);
            }

            if (tvContent != null) {
                tvContent.setText(mModel.content);
            }

            if (tvBtnAction != null) {
                tvBtnAction.setText(mModel.btnText);
            }

        }
    }

    public void showSpaceLine(boolean isShow) {
        if (spaceLine != null) {
            // GONE also removes the divider's space from the layout.
            spaceLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_btn_action: {
                if (mModel != null) {
                    Toast.makeText(
                            mContext,
                            "btnActionUrl : " + mModel.btnActionUrl,
                            Toast.LENGTH_SHORT
                    ).show();

                    // Logged on every click, whether or not btnActionUrl is empty.
                    RMDPhoneFinishActivityV2.logReport(mContext,mModel.reportId,"",200);
                    if (!TextUtils.isEmpty(mModel.btnActionUrl)) {
                        // 暂未处理url跳转
                    }
                }
            }
            break;

            default:
                break;
        }
    }

}
