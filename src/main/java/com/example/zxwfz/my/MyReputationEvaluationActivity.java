/*
 * Shows the user's credit evaluations in a paged list under three tabs, passing getType "1", "0"
 * or "3" as the filter. loadData runs the HTTP request on a new thread, turns the JSON "data"
 * array into HomeList rows and posts them to mHandler. The message's what field records the kind
 * of call: FirstPage for the first load or a tab switch, REFRESH_DATA_FINISH for pull-to-refresh
 * and LOAD_DATA_FINISH for load-more. mHandler runs on the main thread and appends the rows to
 * homeList, the list the adapter displays. Callers therefore clear homeList before a fresh load.
 * The fields page, getStatus and status are shared between the UI thread and the worker threads.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.home.HomeCreditRatingActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.MySportOrPurAdapter;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.NewsListView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReputationEvaluationActivity extends BaseActivity implements	View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Message codes that tell mHandler which kind of load finished; FirstPage (1) serves as the
	 * third code.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH =11;
	
	private TextView tv_already_examine,tv_audit,tv_reject,tv_noinfo;
	private NewsListView lv_supply;
	private MySportOrPurAdapter supplyAdapter;
	private static final int FirstPage=1;
	private int page=FirstPage;
	private List<HomeList> homeList =new ArrayList<HomeList>();
	/**
	 * Last status string from the server, written by the worker thread; "-3" makes the screen show
	 * tv_noinfo instead of the list.
	 */
	private String status = "";
	/**
	 * Current tab filter, sent as getType; only "1", "0" and "3" are assigned by this class.
	 */
	private String getStatus = "1";
	private DbHelper db = new DbHelper(this);
	
private View.OnClickListener leftCilckListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
				finish();
			}
		}
	};
	
private View.OnClickListener rightCilckListener=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_textview) {
			// With a stored user, the right title text opens HomeCreditRatingActivity; otherwise
			// ExitDialog is shown.
			if (db.selectById() > 0) {
				startActivity(new Intent(MyReputationEvaluationActivity.this,HomeCreditRatingActivity.class));
			} else {
				ExitDialog.exitDialog(MyReputationEvaluationActivity.this);
			}
		}
	}
};
private Handler mHandler = new Handler() {

	public void handleMessage(Message msg) {
		// Rows are appended for every message type, so refreshes and tab switches rely on clearing
		// homeList before the request.
		homeList.addAll((List<HomeList>) msg.obj);
		switch (msg.what) {
		case FirstPage:
			// The first load and tab switches build a new adapter instead of notifying the old
			// one, so the adapter gets the current getStatus.
			setlistItemAdapter();
			break;
		case LOAD_DATA_FINISH:
			// arg1 is 0 when the page did not parse; for example, a failed request for page 3
			// returns page to 2, so the next load-more asks for 3 again.
			if (msg.arg1 == 0) {
				page--;
			}
			// When the server reported "-3" the list is hidden, so the adapter is not notified.
			if (supplyAdapter != null && !status.equals("-3")) {
				supplyAdapter.notifyDataSetChanged();
			}
			// Called on every load-more result, including failures, so the list's loading footer
			// state always ends.
			lv_supply.onLoadMoreComplete();
			break;
		case REFRESH_DATA_FINISH:
			if (supplyAdapter != null) {
				supplyAdapter.notifyDataSetChanged();
			}
			lv_supply.onRefreshComplete();
			break;
		}
	}
};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_spot_or_purch);
		SysApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){

		getStatus = getIntent().getStringExtra("getStatus");
		
		initTitle();
		
		tv_already_examine=(TextView)findViewById(R.id.tv_already_examine);
		tv_audit=(TextView)findViewById(R.id.tv_audit);
		tv_reject=(TextView)findViewById(R.id.tv_reject);
		lv_supply=(NewsListView)findViewById(R.id.lv_supply);
		tv_noinfo=(TextView)findViewById(R.id.tv_noinfo);
		
		tv_already_examine.setOnClickListener(this);
		tv_audit.setOnClickListener(this);
		tv_reject.setOnClickListener(this);
		
		lv_supply.setOnItemClickListener(this);
		
		tv_already_examine.setTextColor(getResources().getColor(R.color.tintgreen));
		tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
		tv_reject.setTextColor(getResources().getColor(R.color.gray_333333));
		
		// Any extra other than "3", including a missing one, falls back to the first tab, "1"; for
		// example "0" still opens tab "1".
		if (TextUtils.isEmpty(getStatus) || !"3".equals(getStatus)) {
			getStatus = "1";
		} else {
			tv_already_examine.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_reject.setTextColor(getResources().getColor(R.color.tintgreen));
		}
		page = FirstPage;
		// Type 0 makes the handler receive FirstPage, which installs the adapter.
		loadData(0); 
		
		/**
		 * 下拉刷新
		 */
		lv_supply.setOnRefreshListener(new NewsListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = FirstPage;
				// Clearing here, then appending in the handler, makes the refreshed first page
				// replace the old rows instead of adding to them.
				homeList.clear();
				if (supplyAdapter != null) {
					supplyAdapter.notifyDataSetChanged();
				}
				loadData(1); 
			}
		});
		
		/**
		 * 加载更多
		 */
		lv_supply.setOnLoadListener(new NewsListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page goes up here and the handler steps it back when a load fails, so a failed
				// page is requested again on the next try.
				page = page+1;
				loadData(2);
			}
		});
	}
	
	private void initTitle() {
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("我的评价")
				.setRightText("免费发布")
				.setRightTextOrImageListener(rightCilckListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_already_examine: 
			// Each tab resets to the first page and empties the shared list before loading under
			// the new getType.
			getStatus = "1";
			page = FirstPage;
			tv_already_examine.setTextColor(getResources().getColor(R.color.tintgreen));
			tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_reject.setTextColor(getResources().getColor(R.color.gray_333333));
			if(homeList.size()!=0){
				homeList.clear();
				supplyAdapter.notifyDataSetChanged();
			}
			loadData(0); 
			break;
		case R.id.tv_audit:
			getStatus = "0";
			page = FirstPage;
			tv_already_examine.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_audit.setTextColor(getResources().getColor(R.color.tintgreen));
			tv_reject.setTextColor(getResources().getColor(R.color.gray_333333));
			if(homeList.size()!=0){
				homeList.clear();
				supplyAdapter.notifyDataSetChanged();
			}
			loadData(0);
			break;
		case R.id.tv_reject:
			getStatus = "3";
			page = FirstPage;
			tv_already_examine.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_reject.setTextColor(getResources().getColor(R.color.tintgreen));
			if(homeList.size()!=0){
				homeList.clear();
				supplyAdapter.notifyDataSetChanged();
			}
			loadData(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches page `page` on a worker thread; the handler appends its rows to homeList, a list the
	 * adapter shares.
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				List<HomeList> list = new ArrayList<HomeList>();
				boolean loaded = false;
				try {
					String URLPath = InterfaceUrl.FZurl+
							MyReputationEvaluationActivity.this.getResources().getString(R.string.Interface_getMyCreditList);
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberId", db.getUserInfo().userId);
					// page is read when the thread runs, so it reflects any change made after
					// loadData was called.
					params.put("pageIndex", ""+page);
					// Fixed page size of 10 rows per request.
					params.put("pageSize", "10");
					/*
					 * 状态，1--已审核；0--审核中；3--审核不通过
					 */
					params.put("getType", getStatus);

					String result = LiuZhuanChuan.inputStream2String(Https.sendPost(URLPath, params));
					JSONObject jo = new JSONObject(result);
					// Stored in the field so that setlistItemAdapter and the handler can check for
					// "-3" on the main thread.
					status = jo.getString("status");
					if(status.equals("1")) {
							JSONArray repuation = jo.getJSONArray("data");
							
							for (int i = 0; i < repuation.length(); i++) {
								HomeList info = new HomeList();
								
								JSONObject ar = repuation.getJSONObject(i);
								String id = ar.getString("priceId");
								String title = ar.getString("title");
								String date = ar.getString("releaseTime");
								String auditRemark = ar.getString("auditRemark");

								info.setId(id);
								info.setTitle(title);
								info.setDate(date);
								info.setAuditRemark(auditRemark);
								list.add(info);
							}
							// loaded becomes true only when status is "1" and every row parsed,
							// which the load-more handler uses to decide whether to keep the page
							// number.
							loaded = true;
					}
					if (Https.in != null) {
						// Https keeps its stream and connection in static fields, which are closed
						// here once the response has been read into a string.
						Https.in.close();
						Https.conn.disconnect();
					}
				} catch (final Exception e) {
					// On any error the list stays empty and loaded stays false, but a message is
					// still sent below so the refresh or load-more indicator can finish.
					System.out.println(e.toString());
				}
				
				// type 1 comes from pull-to-refresh, type 2 from load-more, and any other value (0
				// here) from the first load or a tab switch.
				if (type==1) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list);
					mHandler.sendMessage(msg);
				}else if (type==2) {
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, loaded ? 1 : 0, 0, list);
					mHandler.sendMessage(msg);
				}else{
					Message msg = mHandler.obtainMessage(FirstPage, list);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private void setlistItemAdapter() {
		// Status "-3" replaces the list with the no-info view; every other status shows the list
		// through a new adapter over homeList.
		if (this.status.equals("-3")) {
			lv_supply.setVisibility(View.GONE);
			tv_noinfo.setVisibility(View.VISIBLE);
		} else {
			lv_supply.setVisibility(View.VISIBLE);
			tv_noinfo.setVisibility(View.GONE);
			supplyAdapter = new MySportOrPurAdapter(this, homeList,getStatus);
			lv_supply.setAdapter(supplyAdapter);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The clicked position is one more than the matching index in homeList, so position 1
		// opens the first row's id.
		startActivity(new Intent(this, MyHomeReputaEvalaInfoActivity.class).putExtra("infoId", homeList.get(position - 1).getId()));	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reported under a different page name from the feedback screen, so the two screens are
		// tracked separately.
		MobclickAgent.onPageEnd("我的评价列表");
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的评价列表");
	    MobclickAgent.onResume(this);
	}
}
