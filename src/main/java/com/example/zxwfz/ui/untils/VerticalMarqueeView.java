/*
 * Rotating notice board built on ViewFlipper. startWithList replaces the children with one
 * single-line, ellipsized TextView per notice and flips every 3 seconds. Each new line slides up
 * from below while the old one leaves upward.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 竖直滚动的公告
 */
public class VerticalMarqueeView extends ViewFlipper {

	public VerticalMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		// Enters from one full height below (y from 1 to 0) and leaves one height upward (0 to
		// -1), each in 500 ms.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(500);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void startWithList(List<String> notices) {
		removeAllViews();
		for (String notice : notices) {
			TextView textView = new TextView(getContext());
			textView.setText(notice);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(0xff333333);
			textView.setTextSize(14);
			addView(textView);
		}
		// Flipping starts only with two or more notices; one notice just stays in place, and an
		// empty list shows nothing.
		if (notices.size() > 1) {
			startFlipping();
		}
	}
}
