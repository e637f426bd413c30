/*
 * Each constructor applies the shared icon typeface from IconFontDrawable, so glyph text set in
 * XML or in code renders in the icon font.
 */
package com.tencent.huanji.component.iconfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView showing icon-font glyphs (R.string.icon_*) in the icon font. */
public class SingleIconFontView extends TextView {

    public SingleIconFontView(Context context) {
        super(context);
        setTypeface(IconFontDrawable.getTypeface(context));
    }

    public SingleIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(IconFontDrawable.getTypeface(context));
    }

    public SingleIconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after super(), so it overrides any typeface that the XML attributes or style
        // applied.
        setTypeface(IconFontDrawable.getTypeface(context));
    }
}
