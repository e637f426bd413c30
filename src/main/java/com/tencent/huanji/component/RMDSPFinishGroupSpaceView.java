/*
 * A group separator with a title: it inflates sp_finish_group_space_view_layout into itself on
 * construction and lets callers change the title through setGroupTitle.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;

public class RMDSPFinishGroupSpaceView extends LinearLayout {
    private Context mContext = null;
    private TextView tvGroupTitle = null;

    public RMDSPFinishGroupSpaceView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public RMDSPFinishGroupSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        View convertView = inflater.inflate(R.layout.sp_finish_group_space_view_layout, this);

        tvGroupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
    }

    public void setGroupTitle(String title) {
        // If the layout has no tv_group_title view, setting the title does nothing.
        if (tvGroupTitle != null) {
            tvGroupTitle.setText(title);
        }
    }
}
