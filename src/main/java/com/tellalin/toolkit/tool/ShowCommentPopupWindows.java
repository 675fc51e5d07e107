/*
 * Builds a bottom comment bar in code: an edit box that takes all spare width and a send button.
 * The button passes the current text to the registered listener with position 0 and does nothing
 * when no listener is set; the text is not cleared and the popup stays open. show places the popup
 * and moves focus into the edit box.
 */
package com.tellalin.toolkit.tool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部评论输入栏：输入框 + 发送按钮，点击发送时把输入的文字交给监听者。
 */
public class ShowCommentPopupWindows extends PopupWindow {
	private EditText commentEdit;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, String text, int position);
	}

	public ShowCommentPopupWindows(Activity context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layout.setPadding(pad, pad, pad, pad);

		commentEdit = new EditText(context);
		commentEdit.setHint("评论：");
		commentEdit.setBackgroundColor(Color.WHITE);
		layout.addView(commentEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button commentButton = new Button(context);
		commentButton.setText("发送");
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, commentEdit.getText().toString(), 0);
				}
			}
		});
		layout.addView(commentButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background drawable is what lets outside touches dismiss a PopupWindow on
		// older platform versions.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Focusable so that the edit box can receive keyboard input.
		setFocusable(true);
		// Resize mode makes the keyboard push the bar up instead of covering it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
		// Focus is requested after showAtLocation so that the edit box is already in a shown
		// window.
		commentEdit.requestFocus();
	}
}
