/*
 * ListView with a pull-to-refresh header and a load-more footer. Touch events drive a four-state
 * machine that resizes the header TextView; releasing past headHeight calls OnRefreshListener.
 * Coming to rest with the footer visible calls OnLoadMoreListener. The caller must call
 * onRefreshComplete and onLoadMoreComplete afterwards, or no further refresh or load fires.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 第0行是刷新的头部，所以数据的下标是 position-1
 */
public class NewsListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;//完成
	private static final int PULL_TO_REFRESH = 1;//下拉中
	private static final int RELEASE_TO_REFRESH = 2;//松开刷新
	private static final int REFRESHING = 3;//正在刷新

	private TextView headView;
	private TextView footView;
	private int headHeight;
	private int state = DONE;
	private boolean isLoading = false;
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp converted to pixels, e.g. 150 px at density 3. It serves as both the pull
		// threshold and the footer height.
		headHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉刷新");
		// The header starts at zero height, so it stays hidden until pulled.
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		footView = new TextView(context);
		footView.setGravity(Gravity.CENTER);
		footView.setText("加载更多");
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headHeight));
		// 头部和底部不可点击，不会回调条目点击
		addHeaderView(headView, null, false);
		// Passing false makes header and footer non-selectable, which is why data positions start
		// at 1.
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	private void setHeadHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headView.getLayoutParams();
		params.height = height;
		headView.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only when the top row is visible; -1 means no start yet.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshListener == null || state == REFRESHING || getFirstVisiblePosition() != 0) {
				break;
			}
			// If the drag began further down, the start is taken once the list reaches the top, so
			// the header grows from that point.
			if (startY < 0) {
				startY = ev.getY();
			}
			// Halves the finger travel. A 240 px drag gives 120, which stays PULL_TO_REFRESH
			// against a 150 px threshold. Upward movement gives a non-positive distance and leaves
			// header and state unchanged.
			int distance = (int) ((ev.getY() - startY) / 2);
			if (distance > 0) {
				setHeadHeight(distance);
				if (distance >= headHeight) {
					state = RELEASE_TO_REFRESH;
					headView.setText("松开刷新");
				} else {
					state = PULL_TO_REFRESH;
					headView.setText("下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past the threshold, the header is held at full height and the refresh fires; below
			// it, the header collapses. These states are only reached after the listener check
			// during the drag.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				setHeadHeight(headHeight);
				headView.setText("正在刷新...");
				refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				setHeadHeight(0);
			}
			startY = -1;
			break;
		}
		// Always passes the event on, so normal scrolling and flinging still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且底部可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& loadMoreListener != null && !isLoading && state != REFRESHING) {
			// getCount() - 1 is the footer, so reaching it at rest triggers loading. The flag
			// blocks repeats until onLoadMoreComplete.
			isLoading = true;
			footView.setText("正在加载...");
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	// 刷新完成
	public void onRefreshComplete() {
		// Unlocks pulling again, since drags are ignored while the state is REFRESHING.
		state = DONE;
		setHeadHeight(0);
		headView.setText("下拉刷新");
	}

	// 加载更多完成
	public void onLoadMoreComplete() {
		isLoading = false;
		footView.setText("加载更多");
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
