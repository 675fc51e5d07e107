/*
 * Adds a clear button to an EditText by putting an icon in the right compound-drawable slot only
 * while the field is focused and non-empty. Focus and text changes both recompute this, and a tap
 * inside the icon's area empties the text.
 */
package com.tellalin.toolkit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 有焦点且有内容时在右侧显示清除图标，点击图标清空输入。
 */
public class ClearWriteEditText extends EditText implements View.OnFocusChangeListener {
	private Drawable mClearDrawable;

	public ClearWriteEditText(Context context) {
		this(context, null);
	}

	public ClearWriteEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearWriteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right-hand compound drawable, so an icon given in the layout is used
		// before the platform fallback.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to a square
		// the size of the text; for example, 42 px text gives a 42 x 42 icon.
		int size = (int) getTextSize();
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap must land between the text area's right edge and the inner padding. With width
		// 500, padding 20, a 40 px icon and no drawable padding, x must fall between 440 and 480.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，此时图标还没准备好
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
