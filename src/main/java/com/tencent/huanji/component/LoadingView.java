/*
 * Wraps loading_layout: each constructor inflates that layout into this RelativeLayout, so the
 * view has no behaviour of its own beyond the layout.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jpg.banma.R;

public class LoadingView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;

    public LoadingView(Context context) {
        super(context);
        this.init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Shared by all three constructors. This view is the inflation root, so the layout's children
     * become this view's children.
     */
    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(R.layout.loading_layout, this);
    }

}
