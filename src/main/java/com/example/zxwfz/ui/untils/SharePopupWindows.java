/*
 * Full-screen share popup that reports item clicks, by their index in ITEM_IDS, to an
 * XRecyclerView.OnItemClickListener. Each click dismisses the popup first, including the last
 * item.
 */
package com.example.zxwfz.ui.untils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.example.zxwfz.R;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

/**
 * 分享弹窗。点击位置：0微信好友 1朋友圈 2QQ 3QQ空间 4短信 5圈子 6取消
 */
public class SharePopupWindows extends PopupWindow implements View.OnClickListener {
	/**
	 * Order matters: a view's index here is the position passed to the listener, so reordering
	 * changes what each position means.
	 */
	private static final int[] ITEM_IDS = {R.id.wechat, R.id.wxcircle, R.id.qq, R.id.qzone,
			R.id.message, R.id.tv_circle, R.id.tv_bottom};
	private View view;
	private XRecyclerView.OnItemClickListener onItemClickListener;

	public SharePopupWindows(Activity context) {
		super(context);
		view = View.inflate(context, R.layout.circle_indu_share_popu, null);
		for (int id : ITEM_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
	}

	public void setOnItemClickListener(XRecyclerView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Starts the fade-in on the content view before showing it at the given gravity and offset.
	 */
	public void show(View parent, int gravity, int x, int y) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.circle_fade_ins));
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// The popup closes before dispatch, whether or not a listener is set. For example, a click
		// on R.id.qq reports position 2.
		dismiss();
		for (int i = 0; i < ITEM_IDS.length; i++) {
			if (ITEM_IDS[i] == v.getId() && onItemClickListener != null) {
				onItemClickListener.onItemClick(v, i);
			}
		}
	}
}
