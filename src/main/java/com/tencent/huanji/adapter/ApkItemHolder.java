/*
 * Plain holder of view references. Whoever inflates a cell fills these fields and reads them back
 * when binding it.
 */
package com.tencent.huanji.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.huanji.component.txscrollview.TXImageView;

/** The views of one cell of the received-APK grid. */
class ApkItemHolder {
	View contentLayout;
	TXImageView iconView;
	View redDotView;
	TextView nameView;
	TextView checkView;
	View maskView;
}
