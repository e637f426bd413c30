/*
 * A horizontal progress bar that puts a value into either the primary or the secondary progress.
 * In the DOWNLOADING state it also draws a sliding bitmap plus a cover, clipped to the filled
 * width. Each draw in that state moves the bitmap 3 px and queues message 1 on a
 * ProgressBarHandler 50 ms later. The previous message is removed first, so at most one is
 * pending. Detaching removes the pending message, and attaching queues it again when the bar is in
 * the DOWNLOADING state. The two bitmaps are static and shared by every instance. They are decoded
 * lazily and decoded again when found null or recycled.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jpg.banma.R;

public class DownloadProgressBar extends ProgressBar {

    /**
     * Static, so every instance draws the same decoded image.
     */
    private static Bitmap bitmap;
    private static final int MSG_INVALIDATE = 1;
    private static Bitmap cover;
    private boolean isDownloading;
    private Handler mHandler;
    /**
     * The x position of the sliding bitmap. For example, with a 300 px bar and a 100 px bitmap, it
     * runs 0, 3, … 300, 303 and then wraps to -100, entering again from the left.
     */
    private int position;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.position = 0;
        this.isDownloading = false;
        this.mHandler = new ProgressBarHandler(this);

        setBackgroundResource(R.drawable.appdownload_progressbar_bg);
        createAniBitmap();
        setMyProgressDrawable(R.drawable.progress_bar_download);
    }

    public void setProgressAndDownloading(int value, DownloadProgressBar.ProgressDownloadType type) {
        // The field is true only for DOWNLOADING, while the helper below also accepts QUEUING. So
        // a QUEUING value of 40 sets progress to 40 and secondary progress to 0, but onDraw adds
        // no sliding bitmap.
        this.isDownloading = (type == DownloadProgressBar.ProgressDownloadType.DOWNLOADING);
        if (isDownloading(type)) {
            setProgress(value);
            setSecondaryProgress(0);
        } else {
            setSecondaryProgress(value);
            setProgress(0);
        }
        // An explicit redraw is requested only when the handler has no message 1 pending. That
        // message is the one onDraw queues in the DOWNLOADING state.
        if (!this.mHandler.hasMessages(1)) {
            invalidate();
        }
    }

    private boolean isDownloading(DownloadProgressBar.ProgressDownloadType type) {
        return (type == DownloadProgressBar.ProgressDownloadType.DOWNLOADING)
                || (type == DownloadProgressBar.ProgressDownloadType.QUEUING);
    }

    private void setMyProgressDrawable(int resourceId) {
        // The old drawable's bounds are copied to the new one, so it draws in the same area before
        // the next layout.
        Rect bounds = getProgressDrawable().getBounds();
        setProgressDrawable(getContext().getResources().getDrawable(resourceId));
        getProgressDrawable().setBounds(bounds);
    }


    private void drawView(Canvas paramCanvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        this.position += 3;
        if (this.position > getWidth()) {
            this.position = (-bw);
        }
        // The fill width assumes a 0–100 scale. Progress 40 on a 200 px bar gives 80 px. Values of
        // 5 or less become 5, so even 0% shows a strip from x=2 to x=5.
        int wp = (int) (getProgress() / 100.0 * getWidth());
        // 宽度不足5像素时按5像素显示
        if (wp <= 5)
            wp = 5;
        paramCanvas.clipRect(new Rect(2, 0, wp, getHeight()));
        paramCanvas.drawBitmap(bitmap, this.position, 0, paint);
        // The cover is drawn inside the same clip, shifted up by 1.5 px.
        paramCanvas.drawBitmap(cover, 0, -1.5f, paint);
        paramCanvas.save();
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDownloading) {
            return;
        }
        // A bitmap found missing or recycled is decoded again here. If decoding left either one
        // unusable, the draw is skipped but the timer below is still queued.
        createAniBitmap();
        if ((bitmap != null) && (!bitmap.isRecycled()) && (cover != null) && (!cover.isRecycled()))
            drawView(canvas);
        // Removing before sending keeps a single pending message 1. The cycle stops as soon as the
        // DOWNLOADING state ends, because the early return then skips this step.
        this.mHandler.removeMessages(1);
        this.mHandler.sendEmptyMessageDelayed(1, 50L);
    }

    protected void onAttachedToWindow() {
        if (this.isDownloading) {
            this.mHandler.removeMessages(1);
            // Reattaching in the DOWNLOADING state queues message 1 at once, restarting the cycle
            // that detaching removed.
            this.mHandler.sendEmptyMessageDelayed(1, 0L);
        }
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        // Dropping the pending message keeps the handler from acting on a view that is off screen.
        this.mHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private void createAniBitmap() {
        if ((bitmap == null) || (bitmap.isRecycled()))
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading);
        if ((cover == null) || (cover.isRecycled()))
            cover = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_cover);
    }


    public enum ProgressDownloadType {
        DOWNLOADING, QUEUING
    }
}
