/*
 * Builds a bottom-anchored dialog in code with three rows: take photo, choose from album and
 * cancel. Each row starts with a listener that only dismisses the dialog. setConfirmListener and
 * setMiddleListener replace that listener on the first two rows, so a caller's listener has to
 * dismiss the dialog itself if it should close.
 */
package com.tellalin.imagelibrary.photochoose;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单：拍照 / 从相册选择 / 取消。未设置监听的项点击后只关闭菜单。
 */
public class BottomMenuDialog extends Dialog {
	private TextView mConfirm;
	private TextView mMiddle;

	public BottomMenuDialog(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The grey shows through the 1-pixel gaps between rows and through the wider gap above
		// cancel, forming the dividers.
		layout.setBackgroundColor(Color.parseColor("#eeeeee"));

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mConfirm = item(context, layout, "拍照", close, density);
		mMiddle = item(context, layout, "从相册选择", close, density);
		// item returns the view with its LinearLayout.LayoutParams attached, so the cast below
		// holds, and the 8 dp top margin sets cancel apart.
		TextView cancel = item(context, layout, "取消", close, density);
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (8 * density);

		// requestWindowFeature throws once content has been set, so it has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		Window window = getWindow();
		// The transparent window background removes the default dialog frame, so the rows span the
		// full width set below.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
	}

	private TextView item(Context context, LinearLayout parent, String text, View.OnClickListener listener, float density) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(Color.parseColor("#333333"));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		item.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
		params.bottomMargin = 1;
		parent.addView(item, params);
		return item;
	}

	/** “拍照”的点击 */
	public void setConfirmListener(View.OnClickListener listener) {
		mConfirm.setOnClickListener(listener);
	}

	/** “从相册选择”的点击 */
	public void setMiddleListener(View.OnClickListener listener) {
		mMiddle.setOnClickListener(listener);
	}
}
