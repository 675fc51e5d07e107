/*
 * Shows a searchable, paged list of circle posts of class "1" under the title 供应信息, loaded from
 * the server 30 rows at a time. onCreate registers a broadcast receiver, binds views, attaches the
 * adapter and starts the first load. Pull-to-refresh, load-more, the scroll prefetch, the refresh
 * icon, the search button and a "com" broadcast all adjust the shared page and keyWord fields and
 * then call getData. getData's callbacks replace or extend mDatas, the list the adapter renders,
 * and hide the view when nothing is left.
 */
package com.example.zxwfz.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class CircleSearchSupplyActivity extends BaseActivity {
	
	private TextView tv_search;
	XRecyclerView mXRecyclerView;
	private EditText et_keyword;
	private ImageView iv_refresh;
	private CircleListNewAdapter mAdapter;
	/**
	 * 1-based page number sent as pageIndex; load-more paths increment it before getData(1), and a
	 * failed append steps it back.
	 */
	private int page = 1;
	/**
	 * Updated only by the search button, so refreshes and broadcasts reload with the last
	 * submitted term.
	 */
	private String keyWord = "";
	/**
	 * The adapter holds this same list, so rows added or cleared here appear after
	 * notifyDataSetChanged.
	 */
	List<CircleListModel.data> mDatas = new ArrayList<>();
	DbHelper db = new DbHelper(this);
	/**
	 * Row count of the last successful page; 30 or more means a full page, so more may follow. The
	 * scroll prefetch resets it to 0 so it triggers once per page, and a failed load leaves it at
	 * 0.
	 */
	int EverySize;
	/**
	 * Must stay registered from onCreate until onDestroy; the two calls are paired.
	 */
	private MyReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_search_supply);
		SysApplication.getInstance().addActivity(this);

		mReceiver = new MyReceiver();
		IntentFilter intentFilter =new IntentFilter();
		// Only broadcasts with the action "com" reach this receiver.
		intentFilter.addAction("com");
		registerReceiver(mReceiver, intentFilter);

		tv_search = (TextView)findViewById(R.id.tv_search);
		et_keyword = (EditText)findViewById(R.id.et_keyword);
		mXRecyclerView = (XRecyclerView)findViewById(R.id.lv_supply);
		mXRecyclerView.setVerticalLinearLayout();
		iv_refresh = (ImageView)findViewById(R.id.iv_refresh_supply);
		initTitle();
		setlistItemAdapter();
		refresh();
		LoadDialog.show(CircleSearchSupplyActivity.this);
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
				// With 60 rows, 60/3*2 = 40: once row 40 is the top visible child and the last
				// page was full, the next page loads.
				if(topRowVerticalPosition>=mDatas.size()/3*2 && EverySize >= 30 ){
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
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadDialog.show(CircleSearchSupplyActivity.this);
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
				// Rotates the icon a full turn about its centre in 500 ms, played twice because of
				// the repeat count of 1.
				AnimationSet animationSet = new AnimationSet(true);
				RotateAnimation animation = new RotateAnimation(
						0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(500);
				animation.setRepeatCount(1);
				animationSet.addAnimation(animation);
				iv_refresh.startAnimation(animationSet);
				LoadDialog.show(CircleSearchSupplyActivity.this);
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
				.setMiddleTitleText("供应信息");
	}
	
	/**
	 * type 0 reloads (the result replaces mDatas) and type 1 appends the next page. The request
	 * carries friendClass "1", the current keyword and page, a fixed page size of 30 and the
	 * member id.
	 */
	private void getData(final int type){
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getCircleListForAndroid);
		Map<String, String> params = new HashMap<String,String>();
		params.put("friendClass", "1");
		params.put("keyword", keyWord);
		params.put("pageIndex", page + "");
		params.put("pageSize", "30");
		// When DbHelper reports a stored user, that user's id is sent; otherwise memberID is an
		// empty string.
		if (db.selectById() > 0) {
			params.put("memberID", db.getUserInfo().userId);
		}else{
			params.put("memberID", "");
		}
		OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				LoadDialog.dismiss(CircleSearchSupplyActivity.this);
				mXRecyclerView.completed();
				// Rolls back the load-more increment so the next attempt asks for the same page
				// again.
				if (type == 1) {
					page--;
				}
				if (mDatas.size() == 0) {
					mXRecyclerView.setVisibility(View.GONE);
				} else {
					mXRecyclerView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(String response, int id) {
				Log.e("圈子列表", response +"-----圈子列表-------");
				LoadDialog.dismiss(CircleSearchSupplyActivity.this);
				try{
					// The parse comes before the clear, so a reply Gson cannot read drops into the
					// empty catch with the old rows kept.
					CircleListModel msg = new Gson().fromJson(response, CircleListModel.class);
					if (type == 0) {
						mDatas.clear();
					}
					// Status "1" appends the rows and records their count; any other status toasts
					// the server's desc, and on a reload the cleared list stays empty and is
					// hidden.
					if ("1".equals(msg.getStatus())) {
						EverySize = msg.getData().size();
						mDatas.addAll(msg.getData());
					} else {
						ToastUtil.showShort(CircleSearchSupplyActivity.this, msg.getDesc());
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
		MobclickAgent.onPageEnd("圈子搜索供应信息");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈子搜索供应信息");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing the registerReceiver in onCreate; otherwise
		// Android reports a leaked receiver once the activity is gone.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	/**
	 * Inner class so it can reach page and getData. On "com" it shows the loading dialog and
	 * reloads page 1 with the last searched keyword, replacing the current rows.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com".equals(intent.getAction())){
				LoadDialog.show(CircleSearchSupplyActivity.this);
				page = 1;
				getData(0);
			}
		}
	}

}
