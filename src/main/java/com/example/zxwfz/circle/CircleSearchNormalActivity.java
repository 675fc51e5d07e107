/*
 * Shows a searchable, paged list of circle posts of class "0" under the title 报价信息, loaded from
 * the server 30 at a time. onCreate binds the views, attaches the adapter and starts the first
 * load. Pull-to-refresh, load-more, the scroll prefetch, the refresh icon and the search button
 * all set the shared page and keyWord fields and then call getData. getData's callbacks either
 * replace or extend mDatas, which the adapter reads directly, so every change ends with
 * notifyDataSetChanged.
 */
package com.example.zxwfz.circle;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.CircleListNewAdapter;
import com.example.zxwfz.ui.model.newmodel.CircleListModel;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CircleSearchNormalActivity extends BaseActivity {

	
	private TextView tv_search;
	XRecyclerView mXRecyclerView;
	private EditText et_keyword;
	private ImageView iv_refresh;
	private CircleListNewAdapter mAdapter;
	/**
	 * 1-based page number sent as pageIndex; load-more paths increment it before getData(1), and
	 * onError steps it back.
	 */
	private int page = 1;
	/**
	 * Only the search button writes this, so refreshes reuse the last submitted term, not whatever
	 * is currently typed in et_keyword.
	 */
	private String keyWord = "";
	/**
	 * Shared by reference with the adapter; getData mutates it in place rather than replacing it.
	 */
	List<CircleListModel.data> mDatas = new ArrayList<>();
	DbHelper db = new DbHelper(this);
	/**
	 * Size of the last successful page. A value of 30 or more (a full page) means more rows may
	 * exist; the scroll prefetch zeroes it so it fires once per page.
	 */
	int EverySize;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_search_supply);
		SysApplication.getInstance().addActivity(this);
		tv_search = (TextView)findViewById(R.id.tv_search);
		et_keyword = (EditText)findViewById(R.id.et_keyword);
		mXRecyclerView = (XRecyclerView)findViewById(R.id.lv_supply);
		mXRecyclerView.setVerticalLinearLayout();
		iv_refresh = (ImageView)findViewById(R.id.iv_refresh_supply);
		// The adapter is attached before the first getData so the response has something to
		// notify.
		setlistItemAdapter();
		refresh();
		LoadDialog.show(CircleSearchNormalActivity.this);
		getData(0);
		mXRecyclerView.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener()
		{
			@Override
			public void onRefresh() {
				page = 1;
				getData(0);
			}

			@Override
			public void onLoad() {
				page++;
				getData(1);
			}

		});
		mXRecyclerView.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				/**
				 * 监听List滑动的事件
				 */
				int topRowVerticalPosition =
						recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
				// Integer math: with 30 rows, 30/3*2 = 20, so the next page is requested once row
				// 20 reaches the top; 31 rows still gives 20.
				if(topRowVerticalPosition>=mDatas.size()/3*2 && EverySize >= 30){
					EverySize = 0;
					page++;
					getData(1);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				//滑动状态的改变，滚动处于不同的状态
			}
		});
		initTitle();
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadDialog.show(CircleSearchNormalActivity.this);
				page = 1;
				keyWord = et_keyword.getText().toString();
				getData(0);
			}
		});
	}
	
	private void refresh(){
		iv_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Spins the icon about its centre for 500 ms; a repeat count of 1 plays it twice,
				// about one second in all.
				AnimationSet animationSet = new AnimationSet(true);
				RotateAnimation animation = new RotateAnimation(
						0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(500);
				animation.setRepeatCount(1);
				animationSet.addAnimation(animation);
				iv_refresh.startAnimation(animationSet);
				LoadDialog.show(CircleSearchNormalActivity.this);
				page = 1;
				getData(0);
			}
		});
	}
	
	/**
	 * 左边按钮的点击监听
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_imageview:
				finish();
				break;
			}
		}
	};

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("报价信息");
	}
	
	/**
	 * type 0 replaces the list with the page result and type 1 appends to it; both paths dismiss
	 * the loading dialog, end the XRecyclerView refresh/load state and hide the list when it is
	 * empty.
	 */
	private void getData(final int type){
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getCircleListForAndroid);
		Map<String, String> params = new HashMap<String,String>();
		params.put("friendClass", "0");
		params.put("keyword", keyWord);
		params.put("pageIndex", page + "");
		params.put("pageSize", "30");
		// memberID is the stored user's id when DbHelper reports a row, otherwise an empty string.
		if (db.selectById() > 0) {
			params.put("memberID", db.getUserInfo().userId);
		}else{
			params.put("memberID", "");
		}
		OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				LoadDialog.dismiss(CircleSearchNormalActivity.this);
				if (type == 1) {
					// Undoes the increment from load-more so the next attempt requests the same
					// page.
					page--;
				}
				mXRecyclerView.completed();
				if (mDatas.size() == 0) {
					mXRecyclerView.setVisibility(View.GONE);
				} else {
					mXRecyclerView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(String response, int id) {
				Log.e("圈子列表", response +"-----圈子列表-------");
				LoadDialog.dismiss(CircleSearchNormalActivity.this);
				try{
					// Parsing runs before the clear, so a response Gson rejects throws into the
					// empty catch and leaves the current rows in place.
					CircleListModel msg = new Gson().fromJson(response, CircleListModel.class);
					if (type == 0) {
						mDatas.clear();
					}
					// Only status "1" sets EverySize and adds rows; otherwise the server's desc is
					// toasted, and on a type 0 call the list, already cleared, ends up empty and
					// hidden.
					if ("1".equals(msg.getStatus())) {
						EverySize = msg.getData().size();
						mDatas.addAll(msg.getData());
					} else {
						ToastUtil.showShort(CircleSearchNormalActivity.this, msg.getDesc());
					}
					mXRecyclerView.completed();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if (mDatas.size() == 0) {
						mXRecyclerView.setVisibility(View.GONE);
					} else {
						mXRecyclerView.setVisibility(View.VISIBLE);
					}
				}catch (Exception ex){
				}
			}
		});
	}


	/**
	 * 设置adapter
	 */
	private void setlistItemAdapter() {
		mAdapter = new CircleListNewAdapter(this, mDatas);
		mXRecyclerView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page that onResume opens under the same name.
		MobclickAgent.onPageEnd("圈子搜索报价信息");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈子搜索报价信息");
		MobclickAgent.onResume(this);
	}

}
