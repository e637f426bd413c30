/*
 * Shows a progress cursor over a progress background. startAnimation swaps in the background, adds
 * a full-height cursor child once, and posts a ProgressAnimationTask that receives this view. The
 * running flag on that task is the state shared between start and stop. stopAnimation clears the
 * flag, hides the cursor and puts back the background captured at construction. Later starts reuse
 * the same cursor and task instead of creating new ones.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jpg.banma.R;
import com.tencent.huanji.manager.NetworkMonitorManager;

public class MovingProgressBar extends FrameLayout {

    public Context mContext;
    public Drawable myBackGroundDrawable;
    View mDownloadingViewCorsur;
    int mAnimationDuring;
    ProgressAnimationTask mDownloadingAnimator;
    LayoutParams mLPLeft;
    int mLPMarginLeft;
    int mCurcorWidth;
    int mAreaWidth;

    public MovingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAnimationDuring = 1500;  //动画的时间（ms）
        this.mCurcorWidth = 0;    //光标的宽度
        this.mAreaWidth = -1;  //光标移动范围
        this.mContext = context;
        // Captured once here so stopAnimation can restore the background the layout gave this
        // view; if it is null, stopAnimation leaves the progress background in place.
        this.myBackGroundDrawable = getBackground();
    }

    public MovingProgressBar(Context context) {
        this(context, null);
    }

    public void setCurcorWidth(int curcorWidth) {
        this.mCurcorWidth = curcorWidth;
    }

    @Deprecated
    public void setAreaWidth(int areaWidth) {
        this.mAreaWidth = areaWidth;
    }

    public void startAnimation() {
        try {
            setBackgroundResource(R.drawable.download_centrer_down_ing);//背景色
        } catch (Throwable e) {
            NetworkMonitorManager.getInstance().handleError();
        }
        if (this.mDownloadingAnimator == null) {
            this.mDownloadingViewCorsur = new View(this.mContext);
            try {
                this.mDownloadingViewCorsur.setBackgroundResource(R.drawable.download_centrer_down_doing);
            } catch (Throwable e) {
                NetworkMonitorManager.getInstance().handleError();
            }
            // The cursor's layout width comes from mCurcorWidth when the cursor is created on the
            // first start, so setCurcorWidth should be called before that; a height of -1 is
            // MATCH_PARENT.
            this.mLPLeft = new LayoutParams(this.mCurcorWidth, -1);
            addView(this.mDownloadingViewCorsur, this.mLPLeft);
            this.mDownloadingAnimator = new ProgressAnimationTask(this);
            this.mDownloadingAnimator.running = true;
            postDelayed(this.mDownloadingAnimator, 5L);
        } else {
            // A start while the task is already running does nothing, so the task is not posted a
            // second time.
            if (!this.mDownloadingAnimator.running) {
                this.mDownloadingViewCorsur.setVisibility(VISIBLE);
                this.mDownloadingAnimator.running = true;
                postDelayed(this.mDownloadingAnimator, 5L);
            }
        }
    }

    public void stopAnimation() {
        // The background is restored only when no task exists yet or the task is still running, so
        // a second stop in a row does not reset the background again.
        if (this.myBackGroundDrawable != null && (this.mDownloadingAnimator == null
                || this.mDownloadingAnimator.running)) {
            setBackgroundDrawable(this.myBackGroundDrawable);
        }
        if (this.mDownloadingAnimator != null) {
            this.mDownloadingAnimator.running = false;
            this.mDownloadingViewCorsur.setVisibility(GONE);
        }
    }

}
