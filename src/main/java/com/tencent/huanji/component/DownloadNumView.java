/*
 * A TextView that animates a byte count. showWithAnimation tweens mValue over 500 ms and formats
 * each step; mySetText sets the text directly and resets the starting point. Each call cancels the
 * running animator first, so only one animator ever writes the text.
 */
package com.tencent.huanji.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.huanji.utils.FileSizeFormatter;

/** Shows a downloaded size, counting up smoothly from the size shown before. */
public class DownloadNumView extends TextView {
    /**
     * Updated every frame, so a cancelled animation leaves it at the value last shown.
     */
    private long mValue;
    private ValueAnimator mAnimator;

    public DownloadNumView(Context context) {
        super(context);
    }

    public DownloadNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts from the last size to value (at most total), shown as prefix + size + suffix. */
    public void showWithAnimation(long value, long total, final String prefix, final String suffix) {
        cancelAnimation();
        // Example: value 150 with total 100 gives 100; a total of 0 or less means no cap.
        final long to = total > 0 ? Math.min(value, total) : value;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        // A lower target makes from equal to, so the text jumps to it instead of counting down;
        // e.g. mValue 80 and to 50 show 50 throughout.
        final long from = Math.min(mValue, to);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = from + (long) ((to - from) * animation.getAnimatedFraction());
                setText(prefix + FileSizeFormatter.formatSize(mValue) + suffix);
            }
        });
        mAnimator.start();
    }

    /** Shows text as is; value is the size it stands for, where the next animation starts. */
    public void mySetText(long value, String text) {
        cancelAnimation();
        mValue = value;
        setText(text);
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
