/*
 * Wraps a RecyclerView in a ScrollView between hidden header and footer hints, with an empty-state
 * text above. The ScrollView's touch dispatch drives the pull-down gesture, and its scroll changes
 * detect the bottom. refresh and load each set a busy flag, show their hint and call the listener,
 * and stay blocked until completed(). The scroll listener receives the ScrollView's deltas and
 * touch states, not the RecyclerView's own.
 */
package com.tellalin.toolkit.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的列表：在顶部下拉超过 60dp 松手时 onRefresh，滚动到底部时 onLoad，
 * 数据返回后调用 completed() 结束刷新/加载状态。setNo() 在列表上方显示“暂无数据”，setYes() 隐藏它。
 */
public class XRecyclerView extends LinearLayout {
	/**
	 * These match the values of RecyclerView's idle and dragging scroll states.
	 */
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;

	private RecyclerView mRecyclerView;
	private ScrollView mScrollView;
	private TextView mHeader;
	private TextView mFooter;
	private TextView mEmpty;
	private OnRefreshLoadListener mRefreshLoadListener;
	private OnRefreshLoadRecyclerViewScrollListener mScrollListener;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * The finger's Y at ACTION_DOWN, or -1 when the gesture did not start at the top and so cannot
	 * refresh.
	 */
	private float mDownY = -1;

	public interface OnRefreshLoadListener {
		void onRefresh();

		void onLoad();
	}

	public interface OnRefreshLoadRecyclerViewScrollListener {
		void onScrollStateChanged(RecyclerView recyclerView, int newState);

		void onScrolled(RecyclerView recyclerView, int dx, int dy);
	}

	/** 条目点击 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		mEmpty = new TextView(context);
		mEmpty.setText("暂无数据");
		mEmpty.setTextColor(Color.parseColor("#999999"));
		mEmpty.setGravity(Gravity.CENTER);
		mEmpty.setPadding(pad, pad * 4, pad, pad * 4);
		mEmpty.setVisibility(GONE);
		addView(mEmpty, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		mHeader = hint(context, "正在刷新...", pad);
		content.addView(mHeader);
		mRecyclerView = new RecyclerView(context);
		content.addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooter = hint(context, "正在加载...", pad);
		content.addView(mFooter);

		mScrollView = new ScrollView(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Every touch passes through here before the ScrollView or its children handle it.
				trackPull(ev);
				return super.dispatchTouchEvent(ev);
			}

			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mScrollListener != null) {
					mScrollListener.onScrolled(mRecyclerView, l - oldl, t - oldt);
				}
				// Loads only while scrolling down, once the visible bottom reaches the content's
				// end. For example, with content 2000 px, view 800 px and t 1200, 1200 + 800 >=
				// 2000.
				if (t > oldt && t + getHeight() >= getChildAt(0).getHeight()) {
					load();
				}
			}
		};
		// Makes the content at least as tall as the ScrollView when the list is short.
		mScrollView.setFillViewport(true);
		mScrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the ScrollView all space left below the empty-state text.
		addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	private TextView hint(Context context, String text, int pad) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.parseColor("#999999"));
		view.setGravity(Gravity.CENTER);
		view.setPadding(pad, pad, pad, pad);
		view.setVisibility(GONE);
		return view;
	}

	private void trackPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only begin with the ScrollView at its top.
			mDownY = mScrollView.getScrollY() == 0 ? ev.getY() : -1;
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(mRecyclerView, SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A refresh needs the finger to end more than 60 dp below its down point with the view
			// still at the top; at density 3 that means more than 180 px.
			if (mDownY >= 0 && mScrollView.getScrollY() == 0
					&& ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
				refresh();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// ACTION_UP falls through to here, so every gesture ends by resetting mDownY and
			// reporting the idle state.
			mDownY = -1;
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(mRecyclerView, SCROLL_STATE_IDLE);
			}
			break;
		}
	}

	private void refresh() {
		// Only another refresh blocks this; a load in progress does not.
		if (mRefreshing || mRefreshLoadListener == null) {
			return;
		}
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		mRefreshLoadListener.onRefresh();
	}

	private void load() {
		if (mLoading || mRefreshing || mRefreshLoadListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setVisibility(VISIBLE);
		mRefreshLoadListener.onLoad();
	}

	public void setVerticalLinearLayout() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
		mRefreshLoadListener = listener;
	}

	public void setOnRefreshLoadRecyclerViewScrollListener(OnRefreshLoadRecyclerViewScrollListener listener) {
		mScrollListener = listener;
	}

	/** 刷新或加载结束 */
	public void completed() {
		// Both flags are cleared together, so one call ends a refresh and a load alike; until it
		// is called, no further refresh or load starts.
		mRefreshing = false;
		mLoading = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** 没有数据：显示“暂无数据”（列表和它的头部，如筛选栏，仍然显示） */
	public void setNo() {
		mEmpty.setVisibility(VISIBLE);
	}

	/** 有数据：只显示列表 */
	public void setYes() {
		mEmpty.setVisibility(GONE);
	}
}
