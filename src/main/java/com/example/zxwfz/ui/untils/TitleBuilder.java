/*
 * Fluent helper over an activity's title bar. The constructor looks up the four views, and each
 * setter returns this so calls can chain. The activity's content must already contain these ids;
 * otherwise the lookups return null and the setters throw.
 */
package com.example.zxwfz.ui.untils;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;

/**
 * 标题栏：左图标、中间标题、右文字或右图标（布局 title_bar）
 */
public class TitleBuilder {
	private ImageView iv_left;
	private TextView tv_middle;
	private TextView tv_right;
	private ImageView iv_right;

	public TitleBuilder(Activity context) {
		iv_left = (ImageView) context.findViewById(R.id.title_left_imageview);
		tv_middle = (TextView) context.findViewById(R.id.title_middle_textview);
		tv_right = (TextView) context.findViewById(R.id.title_right_textview);
		iv_right = (ImageView) context.findViewById(R.id.title_right_imageview);
	}

	public TitleBuilder setLeftImageRes(int resId) {
		// A resource id of 0 or less hides the image, so setLeftImageRes(0) hides the left icon.
		iv_left.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		iv_left.setImageResource(resId);
		return this;
	}

	public TitleBuilder setMiddleTitleText(String text) {
		tv_middle.setText(text);
		return this;
	}

	public TitleBuilder setRightText(String text) {
		// A null or empty text hides the right label, and any other text shows it.
		tv_right.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
		tv_right.setText(text);
		return this;
	}

	public TitleBuilder setRightImageRes(int resId) {
		iv_right.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		iv_right.setImageResource(resId);
		return this;
	}

	public TitleBuilder setLeftTextOrImageListener(OnClickListener listener) {
		// Only the left image gets this listener.
		iv_left.setOnClickListener(listener);
		return this;
	}

	public TitleBuilder setRightTextOrImageListener(OnClickListener listener) {
		// One listener serves both right-side views, whichever of them is visible.
		tv_right.setOnClickListener(listener);
		iv_right.setOnClickListener(listener);
		return this;
	}
}
