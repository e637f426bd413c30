/*
 * A centred overlay that inflates navigation_board_layout and exposes its two text views through
 * setMainText and setSubText.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;

/**
 * 导航浮层view，包含两个TextView
 */
public class NavigationBoardView extends LinearLayout {

    private TextView mainText;
    private TextView subText;

    public NavigationBoardView(Context context) {
        this(context, null);
    }

    public NavigationBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_board_layout, this);
        setGravity(Gravity.CENTER);

        initView();
    }

    private void initView() {
        mainText = (TextView) findViewById(R.id.mainText);
        subText = (TextView) findViewById(R.id.subText);
    }

    public void setMainText(String text) {
        // The field is null only if the layout lacks the mainText id; then the call does nothing,
        // and setSubText behaves the same way for subText.
        if (mainText != null) {
            mainText.setText(text);
        }
    }

    public void setSubText(String text) {
        if (subText != null) {
            subText.setText(text);
        }
    }
}
