/*
 * Shows a progress dialog that a touch outside cannot dismiss and keeps it in a static field so
 * other code can close it later; each call replaces that reference.
 */
package com.example.zxwfz.ui.untils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的对话框
 */
public class LoadDiaLog {
	public static ProgressDialog shapeLoadingDialog;

	public static void LoadDialog(Context context) {
		shapeLoadingDialog = new ProgressDialog(context);
		shapeLoadingDialog.setMessage("加载中...");
		shapeLoadingDialog.setCanceledOnTouchOutside(false);
		shapeLoadingDialog.show();
	}
}
