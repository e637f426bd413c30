/*
 * Draws everything in onDraw from isSwitchOn and the titles. performClick flips the state, tells
 * the listener and then runs normal click handling; setSwitchState changes the state silently. The
 * default size is 52 by 28 dp, adjusted by the parent's measure specs.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.huanji.component.stat.ExposableCheckListener;

/**
 * An on/off switch: a rounded track (blue when on, grey when off) with a round thumb at the right
 * when on. The optional titles are drawn in the left and right halves of the track. A tap toggles
 * it and tells the listener.
 */
public class SwitchButton extends View {
    /**
     * Public and writable; writing it directly skips invalidate, so the look stays stale until the
     * next redraw.
     */
    public boolean isSwitchOn;
    private ExposableCheckListener mListener;
    private String mLeftTitle, mRightTitle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the state without telling the listener. */
    public void setSwitchState(boolean on) {
        isSwitchOn = on;
        invalidate();
    }

    public void setOnSwitchListener(ExposableCheckListener listener) {
        mListener = listener;
    }

    public void setTitlesOfSwitch(String leftTitle, String rightTitle) {
        mLeftTitle = leftTitle;
        mRightTitle = rightTitle;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setSwitchState(!isSwitchOn);
        if (mListener != null) {
            mListener.onChecked(this, isSwitchOn);
        }
        // super.performClick runs any OnClickListener after the state has already flipped.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2 the wish is 104 by 56 px, which resolveSize keeps unless the spec
        // demands otherwise.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isSwitchOn ? 0xFF2D8CF0 : 0xFFCCCCCC);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(h * 0.4f);
        // Ascent is negative, so subtracting half of descent plus ascent puts the baseline where
        // the text looks vertically centred.
        float textY = r - (mPaint.descent() + mPaint.ascent()) / 2;
        if (isSwitchOn && mLeftTitle != null) {
            // The title goes in the half free of the thumb. With w 52 and h 28, the left title is
            // centred at 12 when on and the right one at 40 when off.
            canvas.drawText(mLeftTitle, (w - h) / 2, textY, mPaint);
        } else if (!isSwitchOn && mRightTitle != null) {
            canvas.drawText(mRightTitle, (w + h) / 2, textY, mPaint);
        }
        // The thumb is inset by a tenth of the height and uses the same white paint as the text.
        canvas.drawCircle(isSwitchOn ? w - r : r, r, r - h * 0.1f, mPaint);
    }
}
