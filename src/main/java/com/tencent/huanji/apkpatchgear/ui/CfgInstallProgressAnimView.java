/*
 * A progress indicator that keeps the parent view's drawing and only recolours its inherited paint
 * with the accent colour from resources.
 */
package com.tencent.huanji.apkpatchgear.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.jpg.banma.R;
import com.tencent.huanji.accessibility.autoset.HJBProgressbarView;

/**
 * The turning indicator of the install-environment progress view, drawn in the accent colour.
 */
public class CfgInstallProgressAnimView extends HJBProgressbarView {

    public CfgInstallProgressAnimView(Context context) {
        // Delegates so both constructors end up applying the colour.
        this(context, null);
    }

    public CfgInstallProgressAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super(), once the inherited paint exists.
        paint.setColor(context.getResources().getColor(R.color.nav_blue_color));
    }
}
