/*
 * Draws the arc in onDraw from a start angle that advances each frame while animating. stopAnim
 * and setFinishListener both post the same delayed runnable, which hands the listener its callback
 * once. The radius comes from setArcRadius in dp, or else from the view size.
 */
package com.tencent.huanji.accessibility.autoset;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.huanji.utils.HandlerUtils;

/**
 * A circular progress indicator: a turning arc while animating, a full circle when stopped. The
 * finish listener is told shortly after the view has stopped.
 */
public class HJBProgressbarView extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	private float arcRadius;
	private float startAngle;
	private boolean animating;
	private FinishListener finishListener;
	/**
	 * Clears the listener before calling it, so a listener fires only once even if both stopAnim
	 * and setFinishListener posted this runnable.
	 */
	private final Runnable notifyFinish = new Runnable() {
		@Override
		public void run() {
			FinishListener listener = finishListener;
			finishListener = null;
			if (listener != null) {
				listener.onFinish();
			}
		}
	};

	public HJBProgressbarView(Context context) {
		this(context, null);
	}

	public HJBProgressbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The density converts dp to pixels: the 3 dp stroke is 9 px at density 3.
		density = context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(Color.WHITE);
	}

	/** Radius in dp; without one the arc fills the view. */
	public void setArcRadius(int radius) {
		// For example, 20 dp at density 2 gives 40 px.
		arcRadius = radius * density;
		invalidate();
	}

	public void startAnim() {
		animating = true;
		invalidate();
	}

	public void stopAnim() {
		animating = false;
		invalidate();
		if (finishListener != null) {
			HandlerUtils.getMainHandler().postDelayed(notifyFinish, 600);
		}
	}

	public void setFinishListener(FinishListener listener) {
		finishListener = listener;
		// A listener set while the view is stopped is told after 600 ms, without another stopAnim.
		if (!animating) {
			HandlerUtils.getMainHandler().postDelayed(notifyFinish, 600);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The fallback keeps the stroke inside the shorter half-side: a 200×100 px view at density
		// 2 (6 px stroke) gets 50 − 6 = 44 px.
		float r = arcRadius > 0 ? arcRadius : Math.min(cx, cy) - paint.getStrokeWidth();
		rect.set(cx - r, cy - r, cx + r, cy + r);
		// The 270-degree arc leaves a quarter gap, which makes the turning visible; a stopped view
		// draws the full circle.
		canvas.drawArc(rect, startAngle, animating ? 270 : 360, false, paint);
		if (animating) {
			// Advances 8 degrees per frame and asks for the next frame, so it spins while
			// animating stays true; the modulo keeps the angle in 0..359.
			startAngle = (startAngle + 8) % 360;
			postInvalidateOnAnimation();
		}
	}
}
