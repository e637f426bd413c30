/*
 * Draws text straight from a StaticLayout instead of using a TextView, keeping built layouts in a
 * map keyed by the text so repeated strings reuse them. setText picks a width from setWidth or
 * from the measured text, truncates with an ellipsis when setMaxWidth is narrower, and hands the
 * layout to setLayout, which requests a new measure. onMeasure sizes the view to the layout or to
 * the set sizes, and onDraw draws the layout at the top left. Colour, size and bold changes clear
 * the map so that later setText calls build fresh layouts.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.utils.DensityUtils;

import java.util.HashMap;

public class TXTextView extends View {
	TextPaint textPaint = null;
	private Layout layout = null;
	public String text;
	/**
	 * setHeight and setWidth are fixed sizes where 0 means unset; onMeasure converts a set value
	 * from dp.
	 */
	public int setHeight = 0;
	public int setWidth = 0;
	public int measureHeight = 0;
	public int measureWidth = 0;
	/**
	 * Width limit in pixels beyond which setText truncates; 0 means no limit, and setMaxEms sets
	 * it.
	 */
	public int setMaxWidth = 0;
	private int height;
	private int width;
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	/**
	 * Layouts cached by text string; entries are removed only when a style setter clears the whole
	 * map.
	 */
	private HashMap<String, StaticLayout> textLayoutMap = new HashMap<String, StaticLayout>();

	public TXTextView(Context context) {
		this(context, null);
	}

	public TXTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor creates the paint; the one-argument constructor delegates here.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getContext().getResources().getDisplayMetrics().density;

		textPaint.setTextSize(DensityUtils.sp2px(16.0F));
		textPaint.setColor(getContext().getResources().getColor(
				R.color.apk_name_v5));
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		if (this.layout.getWidth() != this.width
				|| this.layout.getHeight() != this.height) {
			this.width = this.layout.getWidth();
			this.height = this.layout.getHeight();
		}

		// requestLayout makes onMeasure run again so the view takes the new layout's size.
		requestLayout();
	}

	public void setText(final CharSequence text) {
		if (text == null
				|| (layout != null && TextUtils.equals(layout.getText(), text))) {
			return;
		} else if (textLayoutMap != null
				&& textLayoutMap.get(text.toString()) != null) {
			setLayout(textLayoutMap.get(text.toString()));
			return;
		} else {
			if (textPaint == null) {
				textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			}
			int width = 0;
			if (setWidth > 0) {
				width = setWidth;
			} else {
				// Without a set width, the layout is exactly as wide as the text on one line; for
				// example, text measuring 120 px gives a 120 px layout.
				width = (int) textPaint.measureText(text.toString());
			}
			// Truncation applies only when setMaxWidth is set and is narrower than both the chosen
			// width and the text; with setWidth 200, setMaxWidth 100 and text 150 px wide, the
			// text is cut to fit 100.
			if (setMaxWidth > 0 && setMaxWidth < width
					&& setMaxWidth < textPaint.measureText(text.toString())) {
				setText(text, setMaxWidth);
			} else if (textPaint != null) {
				StaticLayout layout = new StaticLayout(text, textPaint, width,
						Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
				setLayout(layout);
				if (textLayoutMap != null)
					textLayoutMap.put(text.toString(), layout);
			}
		}
	}

	public void setText(CharSequence text, int maxWidth) {
		if (text == null) {
			return;
		}
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		}
		int textWidth = 0;
		// The effective limit is the smaller of the argument and setMaxWidth. When setMaxWidth is
		// 0 the argument is used as the limit.
		if (setMaxWidth > 0 && setMaxWidth < maxWidth) {
			maxWidth = setMaxWidth;
		}
		textWidth = (int) textPaint.measureText(text.toString());
		if (textWidth <= 0 || textWidth <= maxWidth) {
			// Text that fits goes back through setText(CharSequence), which does not call back
			// here for text no wider than setMaxWidth.
			setText(text);
			return;
		}
		// 按宽度比例截断文字并以省略号结尾
		int length = text.toString().length();
		// Keeps the share of characters that matches the width ratio, less one, then appends
		// "..."; with maxWidth 100, textWidth 200 and 20 characters, it keeps 9 characters, which
		// assumes the characters are of roughly equal width.
		String ellipsized = text.toString().substring(0,
				(int) ((float) maxWidth / textWidth * length) - 1)
				+ "...";
		if (layout != null && TextUtils.equals(layout.getText(), ellipsized)) {
			return;
		} else if (textLayoutMap != null
				&& textLayoutMap.get(ellipsized) != null) {
			setLayout(textLayoutMap.get(ellipsized));
			return;
		} else {
			StaticLayout layout = new StaticLayout(ellipsized, textPaint, maxWidth,
					alignment, 1, 0, true);
			setLayout(layout);
			if (textLayoutMap != null)
				textLayoutMap.put(text.toString(), layout);
		}
	}

	public final void setText(int resid) {
		setText(getContext().getResources().getText(resid));
	}

	public void setTextColor(int color) {
		if (color == 0)
			throw new NullPointerException();
		if (color != this.textPaint.getColor()) {
			this.textPaint.setColor(color);
			if (textLayoutMap != null)
				textLayoutMap.clear();
		}
	}

	public void setTextSize(float size) {
		if (this.textPaint.getTextSize() != size) {
			this.textPaint.setTextSize(DensityUtils.sp2px(size));
			if (textLayoutMap != null)
				textLayoutMap.clear();
		}
	}

	public void setMaxEms(int mMaxEms) {
		// getFontMetricsInt(null) returns the font's line spacing in pixels, so with 20 px spacing
		// and 8 ems the limit is 160 px.
		setMaxWidth = this.textPaint.getFontMetricsInt(null) * mMaxEms;
	}

	public void setCompoundDrawablePadding(int padding) {

	}

	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {

	}

	public void setTextAlignment(Layout.Alignment alignMent) {

		// Only the truncating setText path uses this alignment; the plain path always builds
		// ALIGN_NORMAL layouts.
		alignment = alignMent;
	}

	public void setBold(Boolean isBold) {
		this.textPaint.setFakeBoldText(isBold);
		if (textLayoutMap != null)
			textLayoutMap.clear();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (layout != null) {
			// The layout draws from the view's top-left corner, and no padding is applied.
			layout.draw(canvas, null, null, 0);
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With no fixed size the view measures exactly to the layout; set sizes are treated as dp
		// and converted, while any unset side is taken from the layout in pixels.
		if (layout != null && setHeight == 0 && setWidth == 0) {
			setMeasuredDimension(layout.getWidth(), layout.getHeight());

		} else if (layout != null && (setHeight > 0 || setWidth > 0)) {

			if (setWidth == 0) {
				measureWidth = layout.getWidth();
			} else {
				measureWidth = setWidth;
			}
			if (setHeight == 0) {
				measureHeight = layout.getHeight();
			} else {
				measureHeight = setHeight;
			}
			// For example, setWidth 100 with setHeight 0 gives a width of dip2px(100) and the
			// layout's own height.
			setMeasuredDimension(
					setWidth == 0 ? measureWidth : DensityUtils.dip2px(getContext(), measureWidth),
					setHeight == 0 ? measureHeight : DensityUtils.dip2px(getContext(), measureHeight));

		} else {
			// Without a layout, the default View measurement applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public CharSequence getText() {
		// Returns an empty string rather than null when no text has been set.
		if (layout != null && layout.getText() != null) {
			return layout.getText();
		}
		return "";
	}
}
