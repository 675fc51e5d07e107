/*
 * Makes a single-line TextView scroll its text as an endless marquee.
 */
package com.tellalin.toolkit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字：总是按获得焦点处理，所以不用点击也会滚动。
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		this(context, null);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// TextView only runs a marquee for a focused or selected view, so this starts it without
		// real focus.
		return true;
	}
}
