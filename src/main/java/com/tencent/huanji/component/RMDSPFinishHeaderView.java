/*
 * A header for a finish list, inflated from sp_finish_header_view. Callers can hide its container,
 * show or hide the finished-state area, and read that area's position on screen. Both constructors
 * clear the view fields and then run initView, which inflates the layout and looks the views up.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jpg.banma.R;

public class RMDSPFinishHeaderView extends LinearLayout {

    public Context mContext;
    public RelativeLayout rlContainer;//一键安装页面列表头

    private RelativeLayout rlSuccessfulFinish;//安装列表完成状态
    
    private LinearLayout cardLayout;
    private AppDownloadEnterItemView cardLayoutView;

    public RMDSPFinishHeaderView(Context context) {
        super(context);
        rlContainer = null;
        rlSuccessfulFinish = null;
        cardLayout=null;
        cardLayoutView = null;
        mContext = context;
        initView();
    }

    public RMDSPFinishHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rlContainer = null;
        rlSuccessfulFinish = null;
        cardLayout=null;
        cardLayoutView = null;
    
        mContext = context;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.sp_finish_header_view, this);
        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        rlSuccessfulFinish = (RelativeLayout) view.findViewById(R.id.rl_successful_finish);//安装列表完成状态
        cardLayout=(LinearLayout) view.findViewById(R.id.card_layout);
        cardLayoutView=(AppDownloadEnterItemView) view.findViewById(R.id.enter_view);
    }

    /**
     * 隐藏列表头
     */
    public void hide() {
        if (rlContainer != null) {
            // GONE also removes the container's space from the layout.
            rlContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 获取安装完成状态区域在屏幕上的绝对位置
     *
     * @return 绝对位置坐标
     */
    public int[] getSuccessfulFinish() {
        // Index 0 holds x and index 1 holds y. The array stays {0, 0} when the finished-state area
        // was not found.
        int[] outLocation = new int[2];
        if (rlSuccessfulFinish != null) {
            rlSuccessfulFinish.getLocationOnScreen(outLocation);
        }
        return outLocation;
    }

    /**
     * 设置安装完成状态区域是否显示
     *
     * @param isShown 是否显示
     */
    public void setSuccessfulFinishVisibility(boolean isShown) {
        if (rlSuccessfulFinish != null) {
            // Hidden with GONE rather than INVISIBLE, so the area takes no space while not shown.
            rlSuccessfulFinish.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
       
    }
}
