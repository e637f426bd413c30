/*
 * Draws a scanner overlay: a dim mask around a square frame, an L-shaped bracket at each corner,
 * and a request to a listener to start its laser animation. The frame rectangle is computed from
 * the view's size in onSizeChanged and onWindowFocusChanged, and onDraw does nothing until it
 * exists. While isLoading is set, the mask covers the whole view and the corners are skipped.
 */
package com.tencent.huanji.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jpg.banma.R;

public class CameraFrameView extends View {
    private static final String TAG = "CameraFrameView";
    private Paint paint;
    /**
     * Stays null until the view has a non-zero size or gains window focus; drawFrame draws nothing
     * while it is null.
     */
    private Rect frameRect;
    private int maskColor;
    private int frameCornerColor;
    private int borderWidth;
    private int borderHeight;
    private Context mContext;
    private CameraScanListener listener;
    private boolean isLoading = false;

    public CameraFrameView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CameraFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        init();
    }

    private void init() {
        this.paint = new Paint();
        setBackgroundColor(getResources().getColor(R.color.transparent));
        this.maskColor = getResources().getColor(R.color.camera_mask);
        this.frameCornerColor = getResources().getColor(R.color.camera_frame_corner);
        // borderWidth is the bracket thickness (2dp) and borderHeight is the arm length (16dp); at
        // density 3 these are 6px and 48px.
        this.borderWidth = dip2px(this.mContext, 2.0f);
        this.borderHeight = dip2px(this.mContext, 16.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);
    }

    private void drawFrame(Canvas canvas) {
        if (this.frameRect != null) {
            drawMask(canvas, this.frameRect);
            drawFrameCorner(canvas, this.frameRect);
            // onStartAnimation is called on every redraw, so the listener must tolerate repeated
            // calls with the same rect.
            drawLaserAnimation(this.frameRect);
        }
    }

    /**
     * Square side is 68% of the width, centred horizontally and placed 40% down the leftover
     * height; for 1000x1600 the side is 680, left 160, top (1600-680)*0.4=368, giving
     * (160,368,840,1048).
     */
    private Rect getFrameRect(Context context) {
        int width = (int) (((double) getWidth()) * 0.68d);
        int left = (getWidth() - width) / 2;
        int height = (int) (((double) (getHeight() - width)) * 0.4d);
        return new Rect(left, height, ((getWidth() + width) / 2) + 0, height + width);
    }

    private void drawMask(Canvas canvas, Rect rect) {
        if (rect != null) {
            this.paint.setColor(this.maskColor);
            // Left and right edges are recomputed from the view width; for a centred rect they
            // equal rect.left and rect.right, e.g. (1000-680)/2=160.
            int frameLeft = getFrameLeft(rect);
            getFrameRight(rect);
            if (this.isLoading) {
                canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
                return;
            }
            // Four strips surround the frame: above, left, right, then below. The side strips and
            // the bottom strip meet at rect.bottom+1, so no row is left undrawn.
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) rect.top, this.paint);
            canvas.drawRect(0.0f, (float) rect.top, (float) frameLeft, (float) (rect.bottom + 1), this.paint);
            canvas.drawRect((float) getFrameRight(rect), (float) rect.top, (float) getWidth(), (float) (rect.bottom + 1), this.paint);
            canvas.drawRect(0.0f, (float) (rect.bottom + 1), (float) getWidth(), (float) getHeight(), this.paint);
        }
    }

    private int getFrameRight(Rect rect) {
        return ((getWidth() + rect.width()) / 2) + 0;
    }

    private int getFrameLeft(Rect rect) {
        return (getWidth() - rect.width()) / 2;
    }

    /**
     * Centres vertically, e.g. height 1600 and rect height 680 give 460, which differs from the
     * 40% placement used in getFrameRect.
     */
    private int getFrameTop(Rect rect) {
        return (getHeight() - rect.height()) / 2;
    }

    private int getFrameBottom(Rect rect) {
        return ((getHeight() + rect.height()) / 2) + 0;
    }

    private void drawFrameCorner(Canvas canvas, Rect rect) {
        if (canvas != null && rect != null && !this.isLoading) {
            this.paint.setColor(this.frameCornerColor);
            int frameLeft = getFrameLeft(rect);
            int frameRight = getFrameRight(rect);
            // Two rectangles per corner form an L: a horizontal arm borderHeight long and
            // borderWidth thick, then a vertical arm starting below it so they do not overlap.
            canvas.drawRect((float) frameLeft, (float) rect.top, (float) (this.borderHeight + frameLeft), (float) (rect.top + this.borderWidth), this.paint);
            canvas.drawRect((float) frameLeft, (float) (rect.top + this.borderWidth), (float) (this.borderWidth + frameLeft), (float) (rect.top + this.borderHeight), this.paint);
            canvas.drawRect((float) (frameRight - this.borderHeight), (float) rect.top, (float) frameRight, (float) (rect.top + this.borderWidth), this.paint);
            canvas.drawRect((float) (frameRight - this.borderWidth), (float) (rect.top + this.borderWidth), (float) frameRight, (float) (rect.top + this.borderHeight), this.paint);
            canvas.drawRect((float) frameLeft, (float) (rect.bottom - this.borderWidth), (float) (this.borderHeight + frameLeft), (float) rect.bottom, this.paint);
            canvas.drawRect((float) frameLeft, (float) (rect.bottom - this.borderHeight), (float) (this.borderWidth + frameLeft), (float) (rect.bottom - this.borderWidth), this.paint);
            canvas.drawRect((float) (frameRight - this.borderHeight), (float) (rect.bottom - this.borderWidth), (float) frameRight, (float) rect.bottom, this.paint);
            canvas.drawRect((float) (frameRight - this.borderWidth), (float) (rect.bottom - this.borderHeight), (float) frameRight, (float) (rect.bottom - this.borderWidth), this.paint);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. density
        // 2.75 times 2dp is 5.5, plus 0.5 gives 6.
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged " + w);
        // Zero sizes occur before layout; computing a rect then would give a degenerate frame.
        if (w > 0 && h > 0) {
            this.frameRect = getFrameRect(getContext());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(TAG, "onWindowFocusChanged");
        // Recomputed whether focus is gained or lost; getFrameRect always returns a new Rect, so
        // the null check passes and the view always redraws.
        this.frameRect = getFrameRect(getContext());
        Rect rect = this.frameRect;
        if (rect != null) {
            Log.d(TAG, "onWindowFocusChanged left " + rect.left + " right " + rect.right + " top " + rect.top + " bottom " + rect.bottom);
            invalidate();
        }
    }

    private void drawLaserAnimation(Rect rect) {
        if (this.listener != null && rect != null) {
            this.listener.onStartAnimation(rect);
        }
    }

    public Paint getpaint() {
        return this.paint;
    }

    public void setScanAnimationListener(CameraScanListener cameraScanListener) {
        this.listener = cameraScanListener;
    }

    public Rect getFrameRect() {
        return this.frameRect;
    }

    /**
     * Does not invalidate; the new mode shows only on the next draw.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
