/*
 * Pages through the user's quotations filtered by a tab status, "1", "0" or "3". Each page is
 * fetched on a plain worker thread, and the parsed rows are handed to mHandler. The handler
 * appends the rows to the shared homeList before acting on the message code, so first load,
 * pull-to-refresh and load-more all feed one list. Tab switches and refresh reset page to 1, while
 * load-more advances page and steps it back when the fetch fails. The fields page, status and
 * getStatus are read by the worker thread and written on the main thread. Tapping a row opens
 * MyOfferDetailsActivity with that row's id.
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
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.MyOfferReleaseAdapter;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.CheckOfferPublishPower;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.NewsListView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的报价
 */
public class MyOfferReleaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 已发布，待审核，已驳回
	 */
	private TextView tv_already_examine, tv_audit, tv_reject;
	/**
	 * 报价信息显示
	 */
	private NewsListView lv_supply;
	/**
	 * 无信息显示
	 */
	private TextView tv_noinfo;
	/**
	 * 记录当前页数
	 */
	private int page = FirstPage;
	/**
	 * 定义handler
	 * 第一次加载，加载更多，刷新
	 */
	private static final int FirstPage = 1;
	/**
	 * These message codes and FirstPage (1) are the what values mHandler switches on; FirstPage
	 * also serves as the starting page number.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	/** 真实数据区 */
	private List<HomeList> homeList = new ArrayList<HomeList>();
	private MyOfferReleaseAdapter supplyAdapter;
	/**
	 * Status from the latest response; "-3" is treated as no data, which hides the list on a first
	 * load and skips the adapter refresh on a load-more.
	 */
	private String status = "";
	//获取的，（0：待审核，1：已发布，3：已驳回）
	private String getStatus = "1";

	private DbHelper db = new DbHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_spot_or_purch);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Only "3" from the intent is kept; null, empty or any other value, such as "0", becomes
		// "1" below, and only the "3" case repaints the tabs to highlight the rejected one.
		getStatus = getIntent().getStringExtra("getStatus");
		initTitle();

		tv_already_examine = (TextView) findViewById(R.id.tv_already_examine);
		tv_audit = (TextView) findViewById(R.id.tv_audit);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		// 报价信息显示
		lv_supply = (NewsListView) findViewById(R.id.lv_supply);
		// 暂无报价信息
		tv_noinfo = (TextView) findViewById(R.id.tv_noinfo);

		tv_already_examine.setOnClickListener(this);
		tv_audit.setOnClickListener(this);
		tv_reject.setOnClickListener(this);

		lv_supply.setOnItemClickListener(this);

		tv_already_examine.setTextColor(getResources().getColor(R.color.tintgreen));
		tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
		tv_reject.setTextColor(getResources().getColor(R.color.gray_333333));

		// 传递不同状态判断加载显示已发布或已驳回
		if (TextUtils.isEmpty(getStatus) || !"3".equals(getStatus)) {
			getStatus = "1";
		} else {
			tv_already_examine.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
			tv_reject.setTextColor(getResources().getColor(R.color.tintgreen));
		}

		/**
		 * 第一次加载数据
		 */
		page = FirstPage;
		// loadData(0) sends the FirstPage message, whose handler builds a new adapter over
		// homeList for the current tab.
		loadData(0);

		/**
		 * 下拉刷新
		 */
		lv_supply.setOnRefreshListener(new NewsListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = FirstPage;
				// Refresh empties homeList and notifies before the request, so the list is blank
				// while page 1 reloads; the rows come back through REFRESH_DATA_FINISH.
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
				// The page number is advanced before the request and undone on failure: page 2
				// goes to 3, a failed fetch returns it to 2, and the next pull asks for page 3
				// again.
				page = page + 1;
				loadData(2);
			}
		});

	}

	/**
	 * 自定义标题栏
	 */
	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("我的报价").setRightText("发布")
				.setRightTextOrImageListener(rightCilckListener);
	}

	private View.OnClickListener leftCilckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
				finish();
			}

		}
	};

	private View.OnClickListener rightCilckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_right_textview) {
				// 登录验证，改为点击按钮判断登录
				if (db.selectById() > 0) {
					CheckOfferPublishPower.check(MyOfferReleaseActivity.this, "1");
				} else {
					ExitDialog.exitDialog(MyOfferReleaseActivity.this);
				}
			}
		}
	};

	/**
	 * 修改控件的Handler,使用Handler来更新控件
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// mHandler is created while the activity is constructed on the main thread, so all
			// view updates run there. Rows are appended before the switch, so every message type
			// goes through the same append, even a failed load carrying an empty list.
			homeList.addAll((List<HomeList>) msg.obj);
			switch (msg.what) {
				// 第一次加载listView
				case FirstPage:
					// A first load builds a fresh adapter rather than notifying, which also
					// switches between the list and the no-info text based on status.
					setlistItemAdapter();
					break;
				// 加载更多
				case LOAD_DATA_FINISH:
					// arg1 is 1 only when the response status was "1"; an arg1 of 0 undoes the
					// page advance made in onLoadMore.
					if (msg.arg1 == 0) {
						page--;
					}
					// Even when status is "-3" and the notify is skipped, onLoadMoreComplete still
					// runs below so the footer stops loading.
					if (supplyAdapter != null && !status.equals("-3")) {
						// 刷新
						supplyAdapter.notifyDataSetChanged();
					}
					// 读取完毕
					lv_supply.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if (supplyAdapter != null) {
						supplyAdapter.notifyDataSetChanged();
					}
					// 刷新完毕
					lv_supply.onRefreshComplete();
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_already_examine:
				// 已发布
				getStatus = "1";
				page = FirstPage;
				tv_already_examine.setTextColor(getResources().getColor(R.color.tintgreen));
				tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
				tv_reject.setTextColor(getResources().getColor(R.color.gray_333333));
				// Clearing happens only when rows exist; loadData(0) then rebuilds the adapter
				// with the new getStatus. All three tab cases differ only in that value and in
				// which label is green.
				if (homeList.size() != 0) {
					homeList.clear();
					supplyAdapter.notifyDataSetChanged();
				}
				loadData(0);
				break;
			case R.id.tv_audit:
				// 待审核
				getStatus = "0";
				page = FirstPage;
				tv_already_examine.setTextColor(getResources().getColor(R.color.gray_333333));
				tv_audit.setTextColor(getResources().getColor(R.color.tintgreen));
				tv_reject.setTextColor(getResources().getColor(R.color.gray_333333));
				if (homeList.size() != 0) {
					homeList.clear();
					supplyAdapter.notifyDataSetChanged();
				}
				loadData(0);
				break;
			case R.id.tv_reject:
				// 已驳回
				getStatus = "3";
				page = FirstPage;
				tv_already_examine.setTextColor(getResources().getColor(R.color.gray_333333));
				tv_audit.setTextColor(getResources().getColor(R.color.gray_333333));
				tv_reject.setTextColor(getResources().getColor(R.color.tintgreen));
				if (homeList.size() != 0) {
					homeList.clear();
					supplyAdapter.notifyDataSetChanged();
				}
				loadData(0);
				break;
		}

	}

	/**
	 * 加载报价数据 type（0：第一次加载，1：刷新，2：加载更多）
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				// list starts empty and is always sent, so the handler runs and ends the refresh
				// or load indicator even when the request or parsing throws.
				List<HomeList> list = new ArrayList<HomeList>();
				boolean loaded = false;
				try {
					String path = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMyPriceList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("memberId", db.getUserInfo().userId);
					// page is read when the thread runs, so it reflects the increment or reset
					// made just before loadData; each request asks for 10 rows.
					map.put("pageIndex", "" + page);
					map.put("pageSize", "10");
					//待审核，已发布，已驳回
					map.put("getType", getStatus);
					InputStream is = Https.sendPost(path, map);
					// 输入流处理
					String json = LiuZhuanChuan.inputStream2String(is);
					JSONObject object = new JSONObject(json);
					// status is written here on the worker thread and read by setlistItemAdapter
					// and the load-more branch once the message arrives.
					status = object.getString("status");
					if (status.equals("1")) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							HomeList hl = new HomeList();
							JSONObject object2 = array.getJSONObject(i);
							// 获取JSON中的指定元素
							String id = object2.getString("priceId");
							String title = object2.getString("title");
							String date = object2.getString("releaseTime");
							String auditRemark = object2.getString("auditRemark");
							hl.setId(id);
							hl.setTitle(title);
							hl.setDate(date);
							hl.setAuditRemark(auditRemark);
							list.add(hl);
						}
						// loaded becomes true only after every element parses; a JSON error
						// partway leaves it false, and the rows parsed so far are still sent.
						loaded = true;
					}
					if (Https.in != null) {
						Https.in.close();
						Https.conn.disconnect();
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				Message msg;
				// type 1 maps to REFRESH_DATA_FINISH, type 2 to LOAD_DATA_FINISH with loaded as
				// arg1, and any other type, including 0, maps to FirstPage.
				if (type == 1) {
					msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list);
					mHandler.sendMessage(msg);
				} else if (type == 2) {
					msg = mHandler.obtainMessage(LOAD_DATA_FINISH, loaded ? 1 : 0, 0, list);
					mHandler.sendMessage(msg);
				} else {
					msg = mHandler.obtainMessage(FirstPage, list);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**************************** listView适配器 ****************************/
	/**
	 * 报价列表Adapter
	 */

	private void setlistItemAdapter() {
		// For "-3" the no-info text replaces the list, and supplyAdapter keeps its previous value.
		if (status.equals("-3")) {
			lv_supply.setVisibility(View.GONE);
			tv_noinfo.setVisibility(View.VISIBLE);
		} else {
			lv_supply.setVisibility(View.VISIBLE);
			tv_noinfo.setVisibility(View.GONE);
			// The adapter receives getStatus so its rows are built for the tab that was active
			// when this load finished.
			supplyAdapter = new MyOfferReleaseAdapter(MyOfferReleaseActivity.this, homeList, getStatus);
			lv_supply.setAdapter(supplyAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent offer_item = new Intent(MyOfferReleaseActivity.this, MyOfferDetailsActivity.class);
		// List positions run one ahead of homeList, so position 1 opens the item at homeList index
		// 0.
		offer_item.putExtra("id", homeList.get(position - 1).getId());
		startActivity(offer_item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的报价");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的报价");
		MobclickAgent.onResume(this);
	}

}
