/*
 * Custom view that draws one line of text centered both ways inside its padding, taking text,
 * color list and size from the CenterTextView styleable attributes. onMeasure sizes the view to
 * the text's pixel bounds plus padding, onDraw picks the color for the current drawable state and
 * centers those bounds, and setText swaps the text and redraws.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivovio.sixin.R;

public class CenterTextView extends View {

	public CharSequence text;
	public ColorStateList textColors;
	public Paint textPaint;
	public Rect textBounds;

	public CenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBounds = new Rect();

		// attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CenterTextView);

		// Attribute indices follow the styleable order: 2 is the text, 1 the color list, 0 the
		// size; missing text becomes empty so the drawing and measuring calls never get null.
		text = a.getText(2);
		if (text == null) {
			text = "";
		}

		textColors = a.getColorStateList(1);
		if (textColors == null) {
			textColors = ColorStateList.valueOf(Color.BLACK);
		}
		// Without a size attribute the text is 15 pixels.
		int textSize = a.getDimensionPixelSize(0, 15);
		textPaint.setTextSize(textSize);

		// The TypedArray must be recycled after the last read.
		a.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// set text color
		int textColor = textColors.getColorForState(getDrawableState(),
				Color.BLACK);
		textPaint.setColor(textColor);

		textPaint.getTextBounds(text.toString(), 0, text.length(), textBounds);
		// x and y are the center of the content box: with width 100 and padding 10 on each side, x
		// = 10 + 80 * 0.5 = 50.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft()
				- getPaddingRight()) * 0.5f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop()
				- getPaddingBottom()) * 0.5f;

		// Subtracting the bounds' center moves the glyphs' visible box onto that point; the bounds
		// are measured from the baseline, so their center Y is usually negative and the baseline
		// lands below y.
		canvas.drawText(text, 0, text.length(), x - textBounds.exactCenterX(),
				y - textBounds.exactCenterY(), textPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Tight glyph bounds, not font line height, set the wanted size.
		textPaint.getTextBounds(text.toString(), 0, text.length(), textBounds);
		int width = textBounds.width() + getPaddingLeft() + getPaddingRight();
		int height = textBounds.height() + getPaddingTop()
				 + getPaddingBottom();

		int measuredWidth = 0;
		int measuredHeight = 0;

		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			measuredWidth = widthSize;
			break;

		case MeasureSpec.AT_MOST:
			// AT_MOST caps the wanted size: text 40 wide with padding 10 on each side wants 60,
			// and a 50 limit gives 50.
			measuredWidth = Math.min(widthSize, width);
			break;

		case MeasureSpec.UNSPECIFIED:
			measuredWidth = width;
			break;

		default:
			measuredWidth = 1;
		}

		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			measuredHeight = heightSize;
			break;

		case MeasureSpec.AT_MOST:
			measuredHeight = Math.min(heightSize, height);
			break;

		case MeasureSpec.UNSPECIFIED:
			measuredHeight = height;
			break;

		default:
			measuredHeight = 1;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Set the text.
	 * 
	 * @param text
	 *            The drawable text.
	 */
	public void setText(CharSequence text) {
		// Equal text skips the redraw. Only invalidate is called, so the measured size stays from
		// the last measure pass.
		if (this.text != null && this.text.equals(text)) {
			return;
		}

		this.text = text;
		invalidate();
	}
}
