/*
 * Horizontal progress bar that draws its whole-number percentage as text centred over the bar.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带百分比数字的水平进度条
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer maths: progress 37 of max 200 gives 3700/200 = 18%; max is clamped to 1 against
		// division by zero. The baseline formula centres the text vertically because ascent is
		// negative.
		canvas.drawText(getProgress() * 100 / Math.max(getMax(), 1) + "%", getWidth() / 2,
				(getHeight() - paint.ascent() - paint.descent()) / 2, paint);
	}
}
