/*
 * A horizontal ProgressBar that can move toward a target in steps and sweep a light bitmap over
 * its filled part. setProgress jumps straight to a value and turns the light off. setMyProgress
 * keeps the target and either jumps or starts a stepping loop that runs every 50 ms. It also
 * starts an 800 ms animation with no visual effect; its listener starts a 15 ms loop that shifts
 * the bitmap and sets showMoving. onDraw clips the chosen static bitmap to the filled width and
 * places it at progressBitmapPosStart + progressBitmapOffset. All instances share the bitmaps.
 * Detaching recycles the small and middle ones, and init decodes them again on the next draw.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.utils.DensityUtils;

/**
 * 可动效的ProgressBar
 */
public class FPSProgressBar extends ProgressBar {

    /**
     * This starts negative, so the light begins left of the bar. Integer.MIN_VALUE means unset,
     * and initProgressMovingData then replaces it with -67dp.
     */
    public int progressBitmapPosStart = Integer.MIN_VALUE;// 灵动光效的起始位置
    /**
     * Grows by 3 px per 15 ms tick and returns to 0 once it passes the screen width.
     */
    public int progressBitmapOffset = 0;// pogressBitmap相对于progressBitmapPosStart的偏移
    public ImageView view_anim;// 灵动光效view

    public int viewAnimationWidth = -1;// 灵动光效view的width（总宽度）
    public int viewAnimationHeight = -1;// 灵动光效view的高度
    public int screenWidth = -1;// 屏幕宽度

    public int initPos = -1;

    /**
     * Static, and overwritten by every init call that gets a non-null context.
     */
    public static String defaultSkinPname = "";// 默认皮肤的包名
    public static Bitmap bitmap_small, bitmap_middle, bitmap_middle_init;

    /**
     * Read by onDraw to decide whether to draw the light. setMyProgress and the animation start
     * set it true; setProgress, clearAnimation and the animation end clear it.
     */
    public volatile boolean showMoving = false;

    private int smallProgressResId = R.drawable.progress_moving_small;

    public static final int MSG_UPDATE_MOVING_BITMAP = 1;
    public static final int MSG_UPDATE_PROGRESS = 2;

    public static final int DELAY_UPDATE_PROGRESS = 50;
    /**
     * Divisor for the first step size: a gap of 30 gives a speed of 30/6+1 = 6.
     */
    public static final int SPEED_THREAHOLD = 6;
    public static final int DEFAULT_DIFF = 3;

    public static final int DELAY_DRAW_BITMAP = 15;

    public int speed = 1;
    public Context context;

    public int realProgress;
    /**
     * At or above 95% of max, setMyProgress jumps to the value instead of stepping.
     */
    public float realThreshold = 0.95f;// 阈值，进度比例达到该值后直接设置进度，不再逐步移动

    public FPSProgressBar.SIZE size = FPSProgressBar.SIZE.SMALL;

    public boolean showSkinAnimation = false;

    public int tryGetCount = 100;

    public Paint viewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static final long SMOOTH_MOVE_DURATION = 800L;
    public ProgressMoveAnimation progressMoveAnim;
    public long fizeSize;
    public SimpleAppModel simpleAppModel;

    public FPSProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FPSProgressBar(Context context, AttributeSet attrs) {
        // a determinate bar: the layouts give no style, and the default ProgressBar style spins
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init(context);
    }

    /**
     * TINY and SMALL start the light at -67dp, and MIDDLE at -130dp, so the light for a MIDDLE bar
     * starts further to the left.
     */
    public synchronized void setSize(FPSProgressBar.SIZE size) {
        this.size = size;
        if (size == FPSProgressBar.SIZE.TINY || size == FPSProgressBar.SIZE.SMALL) {
            progressBitmapPosStart = -DensityUtils.dip2px(AstApp.self(), 67.0F);
        } else {
            progressBitmapPosStart = -DensityUtils.dip2px(AstApp.self(), 130.0F);
        }
    }

    public FPSProgressBar(Context context) {
        this(context, null);
        init(context);
    }

    /**
     * Only unset values are filled in, so an earlier setSize keeps its start position. The screen
     * width is read once per instance.
     */
    public void initProgressMovingData() {
        if (progressBitmapPosStart == Integer.MIN_VALUE) {
            progressBitmapPosStart = -DensityUtils.dip2px(AstApp.self(), 67.0F);
        }
        if (screenWidth < 0) {
            screenWidth = AstApp.self().getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Each bitmap is decoded only when it is null or recycled. An OutOfMemoryError is swallowed
     * and leaves that field as it was, and drawLightView then skips drawing.
     */
    public void initProgressBitmap() {
        try {
            if (bitmap_small == null || bitmap_small.isRecycled()) {
                bitmap_small = BitmapFactory.decodeResource(getContext().getResources(), smallProgressResId);
            }

            if (bitmap_middle == null || bitmap_middle.isRecycled()) {
                bitmap_middle = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.progress_moving_middle);
            }

            if (bitmap_middle_init == null || bitmap_middle_init.isRecycled()) {
                bitmap_middle_init = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.progress_moving_middle_init);
            }
        } catch (OutOfMemoryError e) {

        }
    }

    public void initProgressMoving() {
        initProgressMovingData();
        initProgressBitmap();
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context;
            defaultSkinPname = context.getPackageName();
        }
        initProgressMoving();
    }

    public void setConvertedProgress(int progresss) {
        setConvertedProgress(progresss, null);
    }

    public void setConvertedProgress(int progresss, SimpleAppModel m) {
        this.simpleAppModel = m;
        setProgress(progresss);
    }

    /**
     * 设置进度
     */
    @Override
    public void setProgress(int realProgress) {
        // Jumps straight to the value. Through clearAnimation it also drops any pending stepping
        // message and hides the light.
        this.realProgress = realProgress;
        showMoving = false;
        clearAnimation();
        super.setProgress(realProgress);
    }

    public void setMyProgress(int realProgress, long size) {
        setMyProgress(realProgress, null, size);
    }

    public void setMyProgress(int realProgress, SimpleAppModel m, long size) {
        this.simpleAppModel = m;
        showMoving = true;
        this.realProgress = realProgress;
        float offset = (float) realProgress / (float) getMax();
        // The bar jumps when the target is 0, at least 95% of max, or below what is shown. With
        // max 100, shown 20 and target 50, it steps instead, starting at speed 30/6+1 = 6. A
        // target of 96 jumps.
        if (realProgress == 0 || offset >= realThreshold || realProgress < super.getProgress()) {
            super.setProgress(realProgress);
        } else {
            speed = (realProgress - this.getProgress()) / SPEED_THREAHOLD + 1;
            mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }

        // The animation is created once and reused, so the listener is attached only once.
        if (this.progressMoveAnim == null) {
            this.progressMoveAnim = new ProgressMoveAnimation(this);
            this.progressMoveAnim.setAnimationListener(mProgressMoveAnimListener);
        }

        // A full bar stops everything. For example, a target of 100 of 100 has already jumped
        // above, and clearAnimation now removes stepping messages and the light.
        if (realProgress >= getMax()) {
            clearAnimation();
        } else if (this.progressMoveAnim.hasStarted() && !this.progressMoveAnim.hasEnded()) {
            // do nothing
        } else {
            // An animation already running is left alone so updates within 800 ms don't restart
            // it. Otherwise it is reset and started again.
            this.progressMoveAnim.reset();
            startAnimation(this.progressMoveAnim);
        }
    }

    /**
     * 进度条移动的动画
     * 
     */
    public Animation.AnimationListener mProgressMoveAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Removing first keeps only one bitmap tick pending when the animation restarts.
            mHandler.removeMessages(MSG_UPDATE_MOVING_BITMAP);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVING_BITMAP, DELAY_DRAW_BITMAP);
            if (FPSProgressBar.this.showMoving == false) {
                FPSProgressBar.this.showMoving = true;
                FPSProgressBar.this.invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the 800 ms animation ends, the light is hidden and the bar is redrawn without
            // it.
            showMoving = false;
            FPSProgressBar.this.invalidate();
        }
    };

    /**
     * progressMoveAnim动画类
     * 
     * 
     */
    private static class ProgressMoveAnimation extends Animation {

        /**
         * Sets only the duration, so the animation serves as an 800 ms timer whose start and end
         * drive the listener.
         */
        public ProgressMoveAnimation(FPSProgressBar pb) {
            setDuration(SMOOTH_MOVE_DURATION);
        }

    }

    /**
     * 逐步更新进度及移动光效
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS: {
                    // A step past the target is clamped to it and slows down by 3; a step still
                    // short speeds up and the next step follows in 50 ms, until the target is
                    // reached. At max the loop keeps polling until clearAnimation removes it.
                    int progress = FPSProgressBar.this.getProgress();
                    progress += speed;
                    // Example with shown 20, target 50 and speed 6: 26 (speed 9), 35 (speed 12),
                    // 47 (speed 15), then 62 is clamped to 50 and the loop stops. The middle
                    // branch can hold only for a target of 0 or 1, since the offset there is at
                    // most 0.
                    int offset = progress - realProgress;
                    if (offset > 0) {
                        progress = progress - offset;
                        speed = Math.max(1, speed - DEFAULT_DIFF);
                    } else if (offset >= realProgress - 1) {
                        progress = realProgress;
                        speed = 1;
                    } else if (progress != realProgress) {
                        speed = Math.max(speed, (offset / SPEED_THREAHOLD + 1)) + DEFAULT_DIFF;
                    }

                    FPSProgressBar.super.setProgress(progress);

                    FPSProgressBar.this.invalidate();

                    if (progress < realProgress || realProgress >= FPSProgressBar.this.getMax()) {

                        super.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, DELAY_UPDATE_PROGRESS);
                    }
                    return;
                }
                case MSG_UPDATE_MOVING_BITMAP: {
                    // 光效到头了，再回到最初的位置进行绘制
                    if (progressBitmapOffset > screenWidth) {
                        progressBitmapOffset = 0;
                    } else {
                        progressBitmapOffset += 3;
                    }
                    FPSProgressBar.this.invalidate();
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVING_BITMAP, DELAY_DRAW_BITMAP);
                    return;
                }
                default:
                    break;
            }
            // Other message codes fall through to the default Handler behaviour.
            super.handleMessage(msg);
        }
    };

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Running init on each draw decodes again any bitmap that detaching recycled. It also
        // reassigns the context and the default skin package name.
        init(context);
        if (showMoving) {
            Bitmap bitmap = null;
            if (size == FPSProgressBar.SIZE.TINY || size == FPSProgressBar.SIZE.SMALL) {
                bitmap = bitmap_small;
            } else if (size == FPSProgressBar.SIZE.MIDDLE) {
                bitmap = bitmap_middle;
            }
            drawLightView(canvas, bitmap);
        }
    }

    /**
     * 清除进度条的动画
     */
    @Override
    public void clearAnimation() {
        // The overridden setProgress may be called from the ProgressBar constructor, before this
        // class's field initialisers have set mHandler.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
        showMoving = false;
        super.clearAnimation();
    }

    /**
     * 绘制灵动光效
     * 
     * @param canvas
     * @param bitmap
     */
    public void drawLightView(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The clip width follows the progress ratio: progress 30 of max 100 on a 300 px bar clips
        // at 90 px.
        int width = (int) (((float) this.getProgress() / (float) this.getMax()) * this.getWidth());
        try {
            canvas.clipRect(new Rect(0, 0, width, getHeight()));
            canvas.drawBitmap(bitmap, progressBitmapPosStart + progressBitmapOffset, 0, viewPaint);
            canvas.save(31);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null context leaves the stored context and skin name as they are. Only the moving data
        // and bitmaps are filled in.
        init(null);
        if (showMoving) {
            mHandler.removeMessages(MSG_UPDATE_MOVING_BITMAP);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVING_BITMAP, DELAY_DRAW_BITMAP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmap timer is removed here and started again on attach while the light shows.
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.removeMessages(MSG_UPDATE_MOVING_BITMAP);

        // Nulling the array elements leaves the static fields pointing at recycled bitmaps.
        // initProgressBitmap's isRecycled check makes the next draw decode them again.
        Bitmap[] bitmaps = { bitmap_small, bitmap_middle, bitmap_middle };
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int v) {
        // Hiding also stops stepping and the light. Passing the current visibility again does
        // nothing.
        if (v == View.GONE || v == View.INVISIBLE) {
            this.clearAnimation();
        }
        if (this.getVisibility() != v) {
            super.setVisibility(v);
        }
    }

    public AnimationDrawable animationDrawable = null;

    /**
     * The field is updated only when view_anim's background is an AnimationDrawable; otherwise it
     * keeps its old value.
     */
    public void resetAnimationDrawable() {
        if (view_anim != null) {
            Drawable drawable = view_anim.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) view_anim.getBackground();
            }
        }
    }

    public int progressWidth = -1;


    public enum SIZE {
        TINY, SMALL, MIDDLE
    }
}
