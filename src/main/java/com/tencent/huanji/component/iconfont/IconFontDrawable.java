/*
 * Renders a text glyph as a Drawable with a fixed square intrinsic size. All instances, and
 * SingleIconFontView, share one lazily loaded typeface. The constructor sets typeface, colour,
 * size and centre alignment on the paint once, so draw only positions the text in the current
 * bounds. Alpha and colour filter go to the paint and trigger a redraw.
 */
package com.tencent.huanji.component.iconfont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.tencent.huanji.AstApp;

/**
 * Draws one icon-font glyph (an R.string.icon_* text) centred, in a square of the given size. The
 * glyphs come from the asset font iconfont.ttf when the app has it, else the default typeface.
 */
public class IconFontDrawable extends Drawable {
    static final String FONT_ASSET = "iconfont.ttf";
    /**
     * Loaded once by getTypeface and kept afterwards. It is accessed only under the class lock.
     */
    private static Typeface sTypeface;

    private final String mText;
    private final int mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconFontDrawable(Context context, String text, int color, int sizePx) {
        mText = text;
        mSize = sizePx;
        mPaint.setTypeface(getTypeface(context));
        mPaint.setColor(color);
        // The text size equals the square's side, so the glyph's em box is scaled to the drawable.
        mPaint.setTextSize(sizePx);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Uses the application from AstApp.self() as context, for callers that have none.
     */
    public static IconFontDrawable create(String text, int color, int sizePx) {
        return new IconFontDrawable(AstApp.self(), text, color, sizePx);
    }

    /**
     * Synchronized, so two threads never both load the font. After the first call, the cached
     * typeface is returned.
     */
    static synchronized Typeface getTypeface(Context context) {
        if (sTypeface == null) {
            // createFromAsset throws a RuntimeException when the asset cannot be loaded. The
            // fallback is cached as well, so a failed load is not retried.
            try {
                sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                sTypeface = Typeface.DEFAULT;
            }
        }
        return sTypeface;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Align.CENTER centres the text horizontally. Vertically, ascent is negative and descent
        // positive, so subtracting half their sum centres the glyph. For example, ascent -28 and
        // descent 8 put the baseline at centreY + 10.
        canvas.drawText(mText, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The glyph has anti-aliased edges and empty space around it, so the drawable is never
        // reported as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
