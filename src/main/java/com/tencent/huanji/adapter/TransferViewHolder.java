/*
 * Holds the views of one transfer row. The top block has remaining time, size and speed, and a
 * total progress bar. The item block has name, description, completion text, a set button and a
 * round progress bar.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.FPSProgressBar;
import com.tencent.huanji.component.NavigationBoardView;
import com.tencent.huanji.component.RoundProgressBar;

/** Views of one row of the transfer list; the top block is shown on the first row only. */
class TransferViewHolder {
    View topLayout;
    NavigationBoardView layout_up;
    TextView remainTimeText;
    TextView sizeAndSpeed;
    FPSProgressBar totalProgress;
    View itemLayout;
    TextView name;
    TextView desc;
    TextView complete;
    TextView setBtn;
    RoundProgressBar progressBar;
}
