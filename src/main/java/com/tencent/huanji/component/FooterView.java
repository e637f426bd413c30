/*
 * A footer view used by the lists. It inflates footer_layout into itself and keeps references to
 * the footer container, divider, normal background and text. Its setters forward text, enabled
 * state, click listener, background colour, divider visibility and background resource to those
 * children. It also stores a related view that it only sets and returns.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;

/**
 * 各个列表用到的尾部
 * 
 */
public class FooterView extends RelativeLayout {

    private View footerView;// 底部显示
    private View divider; // 显示分割线和上一内容间距

    private View normalBg; // 常规底部背景
    private TextView titleView; //底部文字

    private View mRelatedView = null;// 关联view

    private Context context;

    /**
     * 需要两个构造函数，第一个是代码创建对象时使用，第二个是页面XML生成view时使用
     * 
     * @param context 上下文对象
     */
    public FooterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化底部控件
     */
    private void initView() {
        // The layout is attached to this view, so the returned root is this view and the lookups
        // below search its new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.footer_layout, this);
        footerView = rootView.findViewById(R.id.footer);
        divider = rootView.findViewById(R.id.divider);
        normalBg = rootView.findViewById(R.id.normal_bg);

        titleView = (TextView) rootView.findViewById(R.id.footer_text);
    }

    public void updateContent(SpannableString content){
        titleView.setText(content);
    }

    public void updateContent(String content){
        titleView.setText(content);
    }

    /**
     * 设置footer是否可用
     *
     * @param isEnable true 可用 false 不可用
     */
    public void setFooterViewEnable(boolean isEnable) {
        // Both the container and the text are toggled, while getFooterViewEnable reads only the
        // container's state.
        footerView.setEnabled(isEnable);
        titleView.setEnabled(isEnable);
    }

    public boolean getFooterViewEnable() {
        return footerView.isEnabled();
    }

    /**
     * 设置FootView的点击监听事件
     *
     */
    public void setFooterOnClickListener(OnClickListener listener) {
        // The listener is set on the inner footer child, not on this layout, so clicks reach it
        // only through that child.
        footerView.setOnClickListener(listener);
    }

    /**
     * 设置footer背景颜色
     * 
     */
    public void setFootViewBgColor(int color) {
        // This setter, like the divider and background setters, does nothing when the layout lacks
        // the id and findViewById returned null.
        if (footerView != null) {
            footerView.setBackgroundColor(color);
        }
    }

    /**
     * 设置footer底部分割线是否显示
     * 
     * @param isShow true 显示 false 不显示
     */
    public void setDividerShow(boolean isShow) {
        if (divider != null) {
            divider.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 设置默认显示普通footer页面背景
     * 
     * @param resId 资源id
     */
    public void setNormalBackgroundResource(int resId) {
        if (normalBg != null) {
            normalBg.setBackgroundResource(resId);
        }
    }

    /**
     * 返回关联的控件
     * 
     * @return view 关联的控件
     */
    public View getRelatedView() {
        return mRelatedView;
    }

    /**
     * 设置关联的控件
     * 
     * @param relatedView 要关联在一起的控件
     */
    public void setRelatedView(View relatedView) {
        // Only stored here. Its meaning depends on the caller that reads it back with
        // getRelatedView.
        mRelatedView = relatedView;
    }
}
