/*
 * Builds a message dialog entirely in code: an optional title, a content EditText that stays
 * read-only until setContentEnable(true), a divider, and a row of up to three equal-width text
 * buttons. Every button routes to onClick, which forwards to the listener by view identity, or
 * simply dismisses when no listener is set. The setters only change the text or visibility of
 * views built in the constructor.
 */
package com.tellalin.toolkit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：标题（默认隐藏）、内容（默认只读，可改为输入框）和 否 / 中间 / 是 三个按钮（中间按钮默认隐藏）。
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {
	private TextView mTitle;
	private EditText mContent;
	private Drawable mInputBackground;
	private TextView mNo;
	private TextView mCenter;
	private TextView mYes;
	private OnButtnClickListener mListener;

	public interface OnButtnClickListener {
		void onYesFontButtoClick(GeneralDialog dialog);

		void onNoFontButtoClick(GeneralDialog dialog);

		void onCenterFontButtoClick(GeneralDialog dialog);
	}

	public GeneralDialog(Context context, int theme) {
		super(context, theme);
		// The dialog's own context carries the theme passed in, so the views built below are
		// styled by it.
		Context ctx = getContext();
		float density = ctx.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		root.setBackground(bg);

		mTitle = new TextView(ctx);
		mTitle.setTextColor(Color.parseColor("#333333"));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(pad, pad, pad, 0);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);

		mContent = new EditText(ctx);
		mContent.setTextColor(Color.parseColor("#333333"));
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mContent.setGravity(Gravity.CENTER);
		mContent.setMinHeight((int) (80 * density));
		// The EditText's default background is saved before setContentEnable(false) removes it, so
		// enabling input can put it back.
		mInputBackground = mContent.getBackground();
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(pad, pad, pad, pad);
		root.addView(mContent, contentParams);
		setContentEnable(false);

		View line = new View(ctx);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		// Height 1 here is in pixels, not dp.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(ctx);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mNo = button(ctx, buttons, "取消", "#666666");
		mCenter = button(ctx, buttons, "", "#ff6600");
		mCenter.setVisibility(View.GONE);
		mYes = button(ctx, buttons, "确定", "#1e82d2");
		// The button row is 48 dp high; at density 3 that is 144 px.
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Width is 80% of the screen, e.g. 864 px on a 1080 px wide screen; height follows the
		// content.
		window.setLayout((int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	private TextView button(Context ctx, LinearLayout parent, String text, String color) {
		TextView button = new TextView(ctx);
		button.setText(text);
		button.setTextColor(Color.parseColor(color));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly among visible buttons. A GONE button takes
		// no share, so the default two buttons get half each.
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// With a listener set, no button dismisses the dialog; the listener has to call dismiss
		// itself.
		if (mListener == null) {
			dismiss();
		} else if (v == mYes) {
			mListener.onYesFontButtoClick(this);
		} else if (v == mNo) {
			mListener.onNoFontButtoClick(this);
		} else if (v == mCenter) {
			mListener.onCenterFontButtoClick(this);
		}
	}

	public void setOnButtnClickListener(OnButtnClickListener listener) {
		mListener = listener;
	}

	public void setTitleTxt(String title) {
		mTitle.setText(title);
		// Null or empty text hides the title again.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setContentTxt(String content) {
		mContent.setText(content);
	}

	public String getContentTxt() {
		// The returned text is trimmed, so input made only of spaces reads as an empty string.
		return mContent.getText().toString().trim();
	}

	public void setContentHint(String hint) {
		mContent.setHint(hint);
	}

	public void setContentInputType(int type) {
		mContent.setInputType(type);
	}

	/** true 时内容是输入框，false 时只显示文字 */
	public void setContentEnable(boolean enable) {
		// Only the enable path changes gravity and minimum height. Turning input off again clears
		// the background but keeps the start gravity and zero minimum height.
		mContent.setEnabled(enable);
		mContent.setFocusable(enable);
		mContent.setFocusableInTouchMode(enable);
		mContent.setTextColor(Color.parseColor("#333333"));
		if (enable) {
			mContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			mContent.setMinHeight(0);
			mContent.setBackground(mInputBackground);
		} else {
			mContent.setBackground(null);
		}
	}

	public void setYes(String text) {
		mYes.setText(text);
	}

	public void setNo(String text) {
		mNo.setText(text);
	}

	/** 隐藏“否”按钮，只留一个按钮 */
	public void setNoCure() {
		// With only the yes button left, it fills the whole row unless the centre button is shown.
		mNo.setVisibility(View.GONE);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE.
	 */
	public void setCenter(int visibility) {
		mCenter.setVisibility(visibility);
	}

	public void setCenterTxt(String text) {
		mCenter.setText(text);
	}
}
