/*
 * Builds a dialog with a message title and two buttons that share one click listener. The caller
 * must show and dismiss it.
 */
package com.example.zxwfz.ui.untils.keyboard.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.zxwfz.R;

/**
 * 登录状态变化时的提示对话框
 */
public class DialogCreator {

	public static Dialog createLogoutStatusDialog(Context context, String msg, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context, R.style.custom_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.jmui_dialog_base_with_button, null);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.jmui_title)).setText(msg);
		// The same listener handles cancel and commit, so it has to check the clicked view's id to
		// tell them apart.
		view.findViewById(R.id.jmui_cancel_btn).setOnClickListener(listener);
		view.findViewById(R.id.jmui_commit_btn).setOnClickListener(listener);
		return dialog;
	}
}
