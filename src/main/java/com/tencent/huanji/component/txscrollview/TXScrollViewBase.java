/*
 * onInterceptTouchEvent and onTouchEvent record the down point in startMotion. On a move,
 * checkDragStart decides whether a pull has begun and from which end. Each later move calls
 * scrollMoveEvent, which turns finger distance into a scroll of the whole layout through
 * contentViewScrollTo. On up or cancel, onTouchEventCancelAndUp springs it back with
 * smoothScrollTo. Subclasses supply the content view and the two readiness checks, and share
 * mCurScrollState and mIsBeingDragged.
 */
package com.tencent.huanji.component.txscrollview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.jpg.banma.R;

/**
 * A LinearLayout holding one scrolling content view. When the content cannot scroll further, a drag
 * towards the start or the end pulls the whole layout (half the finger distance); subclasses react
 * through scrollMoveEvent, onTouchEventCancelAndUp and contentViewScrollTo. The XML constructors
 * read the mode from the txScrollMode attribute (default NONE).
 */
public abstract class TXScrollViewBase<T extends View> extends LinearLayout {

    /**
     * NONE turns touch handling off. init maps the txScrollMode integer to the value at that
     * ordinal, so 0 is NONE and 3 is BOTH; reordering these changes what XML layouts mean.
     */
    public enum ScrollMode {
        NONE, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum ScrollDirection {
        SCROLL_DIRECTION_VERTICAL, SCROLL_DIRECTION_HORIZONTAL
    }

    /**
     * This class sets it only in checkDragStart, when a drag begins, and never resets it
     * afterwards.
     */
    public enum ScrollState {
        ScrollState_Initial, ScrollState_FromStart, ScrollState_FromEnd
    }

    /**
     * Finger distance is divided by this, so a 100 px drag scrolls 50 px; it also halves the size
     * used for the maximum offset.
     */
    static final float FRICTION = 2.0f;
    /**
     * Milliseconds for the smoothScrollTo animation.
     */
    static final int SMOOTH_SCROLL_DURATION = 200;

    protected ScrollMode mScrollMode = ScrollMode.NONE;
    protected ScrollDirection mScrollDirection = ScrollDirection.SCROLL_DIRECTION_VERTICAL;
    protected ScrollState mCurScrollState = ScrollState.ScrollState_Initial;
    /**
     * True from when checkDragStart accepts a pull until up or cancel; while it is true, the
     * layout takes the gesture's moves from its child.
     */
    protected boolean mIsBeingDragged;
    protected T mScrollContentView;

    /**
     * The platform's distance a finger may move before it counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Along the scroll axis, mInitialMotion is the down point and mLastMotion the latest point;
     * mLastOpposite is the down point across the axis.
     */
    private float mInitialMotion, mLastMotion, mLastOpposite;
    /**
     * Kept so a new spring can cancel the one running.
     */
    private ValueAnimator mScrollAnimator;

    public TXScrollViewBase(Context context) {
        // Vertical with NONE, so touches are ignored while the mode stays NONE.
        this(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, ScrollMode.NONE);
    }

    public TXScrollViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These constructors read no direction, so an inflated view keeps the vertical default.
        init(context, attrs);
    }

    public TXScrollViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TXScrollViewBase(Context context, ScrollDirection scrollDirection, ScrollMode scrollMode) {
        super(context);
        // Assigned before init, which uses the direction for orientation and for initView.
        mScrollDirection = scrollDirection;
        mScrollMode = scrollMode;
        init(context, null);
    }

    /**
     * Runs from every constructor. initView at its end calls subclass hooks before the subclass's
     * own field initializers have run.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.txScrollMode });
            // Index 0 of the one-attribute array, default 0 (NONE); a value past the last ordinal
            // throws ArrayIndexOutOfBoundsException.
            mScrollMode = ScrollMode.values()[a.getInt(0, 0)];
            a.recycle();
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Children stack along the scroll axis.
        setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
        initView(context);
    }

    protected boolean isVertical() {
        return mScrollDirection != ScrollDirection.SCROLL_DIRECTION_HORIZONTAL;
    }

    /** Builds the content view and adds it so that it takes the space left by the loading layouts. */
    protected void initView(Context context) {
        mScrollContentView = createScrollContentView(context);
        // Size 0 with weight 1 along the axis makes the content take whatever the other children
        // leave; index -1 appends it.
        addViewInternal(mScrollContentView, -1, isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    protected abstract T createScrollContentView(Context context);

    protected abstract boolean isReadyForScrollStart();

    protected abstract boolean isReadyForScrollEnd();

    /**
     * Goes straight to LinearLayout.addView, so an addView override in a subclass is bypassed.
     */
    protected void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public T getScrollContentView() {
        return mScrollContentView;
    }

    /** The farthest the layout may be pulled: half its height (or width). */
    protected int getMaximumScrollOffset() {
        // A height of 801 gives 401 (400.5 rounded); before layout it is 0, so a pull moves
        // nothing.
        return Math.round((isVertical() ? getHeight() : getWidth()) / FRICTION);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onScrollViewSizeChange(w, h);
    }

    protected void onScrollViewSizeChange(int width, int height) {
        // Posted so the new layout runs after the current layout pass rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With NONE the layout neither intercepts nor handles touches, and the child gets them
        // all.
        if (mScrollMode == ScrollMode.NONE) {
            return false;
        }
        int action = ev.getActionMasked();
        // The gesture is over: the drag flag is dropped and the child receives the up or cancel.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            startMotion(ev);
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            checkDragStart(ev);
        }
        // Returning true once a move starts a pull takes the rest of the gesture from the child,
        // which receives a cancel.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollMode == ScrollMode.NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMotion(ev);
                // A down reaches here only when no child took it. Claiming it only when an end is
                // reachable keeps later moves coming here.
                return isReadyForScrollStart() || isReadyForScrollEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(ev);
                }
                if (mIsBeingDragged) {
                    // Only the latest position is stored; scrollMoveEvent measures the pull from
                    // the down point.
                    mLastMotion = isVertical() ? ev.getY() : ev.getX();
                    scrollMoveEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return onTouchEventCancelAndUp();
        }
        return false;
    }

    private void startMotion(MotionEvent ev) {
        mInitialMotion = mLastMotion = isVertical() ? ev.getY() : ev.getX();
        mLastOpposite = isVertical() ? ev.getX() : ev.getY();
        mIsBeingDragged = false;
    }

    /**
     * A move counts as a pull only when it goes past the touch slop along the axis and moves more
     * along it than across. Positive diff (finger moving down or right) pulls from the start. With
     * slop 16, a move 30 down and 10 across, in PULL_FROM_START mode with the content at its top,
     * starts a FromStart drag.
     */
    private void checkDragStart(MotionEvent ev) {
        float pos = isVertical() ? ev.getY() : ev.getX();
        float diff = pos - mLastMotion;
        float oppositeDiff = (isVertical() ? ev.getX() : ev.getY()) - mLastOpposite;
        if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(oppositeDiff)) {
            return;
        }
        if (diff > 0 && (mScrollMode == ScrollMode.PULL_FROM_START || mScrollMode == ScrollMode.BOTH)
                && isReadyForScrollStart()) {
            mCurScrollState = ScrollState.ScrollState_FromStart;
            mIsBeingDragged = true;
        } else if (diff < 0 && (mScrollMode == ScrollMode.PULL_FROM_END || mScrollMode == ScrollMode.BOTH)
                && isReadyForScrollEnd()) {
            mCurScrollState = ScrollState.ScrollState_FromEnd;
            mIsBeingDragged = true;
        }
        // Without a drag, mLastMotion stays at the down point, so the next move is measured from
        // there again.
        if (mIsBeingDragged) {
            mLastMotion = pos;
        }
    }

    /**
     * Scrolls the layout by the current pull and returns it: negative when pulled from the start,
     * positive from the end.
     */
    protected int scrollMoveEvent() {
        // Down point minus current point, so a finger moving up or left (an end pull) is positive.
        // Clamping to the current state's side stops at 0 when the finger comes back past the down
        // point. FromStart, down at 100, now at 300: pull -200, value -100. Only the scroll is
        // limited to the maximum offset; the returned value is not.
        float pull = mInitialMotion - mLastMotion;
        int value = mCurScrollState == ScrollState.ScrollState_FromEnd ? Math.round(Math.max(pull, 0) / FRICTION)
                : Math.round(Math.min(pull, 0) / FRICTION);
        contentViewScrollTo(value);
        return value;
    }

    /** On release a drag springs back; returns whether a drag was going on. */
    protected boolean onTouchEventCancelAndUp() {
        if (mIsBeingDragged) {
            mIsBeingDragged = false;
            // Springs back to 0, with no listener.
            smoothScrollTo(0);
            return true;
        }
        return false;
    }

    protected void contentViewScrollTo(int value) {
        int max = getMaximumScrollOffset();
        // Limited to ±getMaximumScrollOffset.
        value = Math.max(-max, Math.min(max, value));
        if (isVertical()) {
            // scrollTo shifts this layout's children together, not the content view's own scroll
            // position.
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    protected void smoothScrollTo(int value) {
        smoothScrollTo(value, null);
    }

    /** Animates the scroll to value; listener (if any) hears the animation's end or cancel. */
    protected void smoothScrollTo(int value, Animator.AnimatorListener listener) {
        // Cancelling fires the old animator's cancel and then its end callbacks;
        // SmoothScrollEndListener relies on the cancel to skip its data request.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Starts from the current scroll, so an interrupted animation continues from where it
        // stood.
        mScrollAnimator = ValueAnimator.ofInt(isVertical() ? getScrollY() : getScrollX(), value);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through contentViewScrollTo, so animated values are limited
                // too.
                contentViewScrollTo((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            // The listener belongs to this animator only and does not carry over to the next call.
            mScrollAnimator.addListener(listener);
        }
        mScrollAnimator.start();
    }
}
