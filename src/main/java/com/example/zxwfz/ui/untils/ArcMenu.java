/*
 * A custom RelativeLayout that inflates a menu layout and sets its arc layout's state. It sends a
 * "quan" broadcast when the control area is released, and lets callers add item views whose
 * touches go to their own listener.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.zxwfz.R;

public class ArcMenu extends RelativeLayout {

	private ArcLayout mArcLayout;

	public ArcMenu(Context context) {
		super(context);
		init(context);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.arc_menu, this);

		// The inflated layout must provide item_layout as an ArcLayout and control_layout as a
		// ViewGroup, or these casts fail.
		mArcLayout = (ArcLayout) findViewById(R.id.item_layout);

		ViewGroup vgArcMenu = (ViewGroup) findViewById(R.id.control_layout);
		vgArcMenu.setClickable(true);

		mArcLayout.switchState(true);
		
		vgArcMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Releasing the control button broadcasts the "quan" action
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent data = new Intent();

					data.setAction("quan");
					context.sendBroadcast(data);
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		});
	}

	public void addItem(View item, OnTouchListener listener) {
		mArcLayout.addView(item);
		item.setOnTouchListener(getItemClickListener(listener));
	}

	private View.OnTouchListener getItemClickListener(OnTouchListener listener) {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The given listener may be null. Either way the event counts as consumed, so the
				// item's own touch handling does not follow.
				if (listener != null) {
					listener.onTouch(v, event);
				}
				return true;
			}
		};
	}

}
