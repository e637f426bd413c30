/*
 * A custom view that draws a full grey ring and, on top of it, an arc whose sweep grows with the
 * clamped progress.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring whose blue arc, clockwise from the top, shows a progress of 0..100. */
public class RoundProgressBar extends View {
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke, converted to pixels with the screen density.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamped, so e.g. 130 draws a full ring and -5 draws none.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        // Inset by half the stroke so the ring is not clipped at the view edges.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xFF2D8CF0);
        // -90 starts the arc at the top; 3.6 degrees per percent, so 25 sweeps 90 degrees.
        canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
    }
}
