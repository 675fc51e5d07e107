/*
 * Keeps one loading dialog for the whole app in static fields, built in code as a dark rounded
 * panel with a spinner and text, along with the Context that opened it. show and dismiss pair up
 * only when given that same Context, compared by reference.
 */
package com.tellalin.toolkit.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的“加载中...”对话框，属于打开它的页面；dismiss 只关闭该页面自己的对话框。
 */
public class LoadDialog {
	private static Dialog loadDialog;
	private static Context owner;

	public static void show(Context context) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		// A dialog still showing for another context is closed and then replaced; for the same
		// context the call does nothing, so repeated show calls never stack dialogs.
		if (loadDialog != null && loadDialog.isShowing()) {
			if (owner == context) {
				return;
			}
			loadDialog.dismiss();
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes scale with density: at density 2 the padding is 32 px and the corner radius 16 px.
		int pad = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#cc000000"));
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		layout.addView(text);

		loadDialog = new Dialog(context);
		loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadDialog.setContentView(layout);
		loadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
		owner = context;
	}

	public static void dismiss(Context context) {
		if (loadDialog == null || owner != context) {
			return;
		}
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadDialog = null;
		owner = null;
	}
}
