/*
 * Shows a paged list of invite records for the signed-in member, requested with type "1" from the
 * recommend-list endpoint. initView triggers the first load, disables over-scroll, and connects
 * pull-to-refresh and load-more to loadData. loadData runs the request on a worker thread, sets
 * the total on the static MyInviteActivity.tv_allperson through the UI thread, and passes the
 * parsed rows to mHandler. On the main thread the handler merges the rows into the shared list and
 * then creates, notifies or finishes the list depending on the message code. page, status and
 * valueArr are shared between the worker thread and the handler.
 */
package com.example.zxwfz.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.PopuPerAdapter;
import com.example.zxwfz.ui.model.PopuPersonListDTO;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.NewsListView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//邀请 - 有效激活

public class MyInviteForChecke extends BaseActivity {

	/**
	 * This backing list is shared with the adapter. It is filled only by the handler and cleared
	 * only by onRefresh.
	 */
	private List<PopuPersonListDTO> List = new ArrayList<PopuPersonListDTO>();
	private NewsListView mListView;
	private PopuPerAdapter popperAdapter;

	/**
	 * These are the handler message codes. FirstPage is reused as the code for the initial load.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int FirstPage = 1;
	/**
	 * This is the page sent as pageIndex. It starts at 1, rises by one before each load-more, and
	 * goes back to 1 on refresh.
	 */
	private int page = FirstPage;
	/**
	 * The last response body and its "status" value. A request that fails before parsing leaves
	 * both at their earlier values.
	 */
	private String valueArr = "";
	private String status = "";
	private DbHelper db = new DbHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_popularized_person_list);
		// 把当前的Activity压入到栈中
		SysApplication.getInstance().addActivity(this);

		// Only exceptions from initView itself end up here. Request errors arise on the worker
		// thread and are caught inside loadData.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(MyInviteForChecke.this, "当前网络不佳，请稍后重试");
		}
	}

	private void initView() {
		mListView = (NewsListView) findViewById(R.id.lv_list);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		loadData(0);
		mListView.setOnRefreshListener(new NewsListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = FirstPage;
				// The list is cleared first because the handler adds the refreshed page onto the
				// current contents.
				List.clear();
				if (popperAdapter != null) {
					popperAdapter.notifyDataSetChanged();
				}
				loadData(1);
			}
		});
		mListView.setOnLoadListener(new NewsListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page = page + 1;
				loadData(2);
			}
		});
	}

	// num: 1 下拉刷新，2 加载更多，其他为首次加载
	public void loadData(final int num) {
		new Thread() {
			public void run() {
				// This batch covers one page only. It is handed to the handler, not added to the
				// shared list here.
				List<PopuPersonListDTO> rows = new ArrayList<PopuPersonListDTO>();
				try {
					String url = InterfaceUrl.FZurl
							+ MyInviteForChecke.this.getResources().getString(R.string.Interface_getRecommendList);
					Map<String, String> rawParams = new HashMap<String, String>();
					rawParams.put("memberId", db.getUserInfo().userId);
					rawParams.put("pageIndex", page + "");
					// Adds the type filter "1" to the member id, page index and page size of nine.
					rawParams.put("type", "1");
					rawParams.put("pageSize", "9");
					InputStream in = Https.sendPost(url, rawParams);
					valueArr = LiuZhuanChuan.inputStream2String(in);

					JSONObject obj = new JSONObject(valueArr);
					// Stored in a field so that setlistItemAdapter can read it on the main thread
					// after the message arrives.
					status = obj.getString("status");
					final String sum = obj.getString("sum");
					// The total is written on the UI thread because tv_allperson is a view.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (sum!=null) {
								MyInviteActivity.tv_allperson.setText(sum);
							}else{
								MyInviteActivity.tv_allperson.setText("0");
								ToastUtil.showShort(MyInviteForChecke.this, "网络不佳，请稍后再试");
							}
						}
					});
					// Only status "1" yields rows. Each record carries the shared sum, and any
					// other status produces an empty batch.
					if (status.equals("1")) {
						JSONArray mJsonArray = obj.getJSONArray("data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							PopuPersonListDTO inviteDTO = new PopuPersonListDTO();
							JSONObject json = mJsonArray.getJSONObject(i);
							
							String userid = json.getString("userid");
							String createtime = json.getString("createtime");
							String mobile = json.getString("mobile");
							String statusName = json.getString("statusName");
							inviteDTO.setDate(createtime);
							inviteDTO.setId(userid);
							inviteDTO.setMobile(mobile);
							inviteDTO.setSum(sum);
							inviteDTO.setStatus(statusName);
							rows.add(inviteDTO);
						}
					}
					// Closes the stream and connection held in static fields of Https, once
					// parsing is done.
					if (Https.in != null) {
						Https.in.close();
						Https.conn.disconnect();
					}
				} catch (Exception e) {
					// If an error occurs, rows may be empty or partly filled, and the message is
					// still sent below.
					System.out.println(e.toString());
				}
				// Sending in every case lets the list end its refresh or load-more state after a
				// failed request. num 0 selects the FirstPage code.
				if (num == 1) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, rows);
					mHandler.sendMessage(msg);
				} else if (num == 2) {
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, rows);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(FirstPage, rows);
					mHandler.sendMessage(msg);
				}

			};
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message type appends its batch before the code is examined.
			List.addAll((List<PopuPersonListDTO>) msg.obj);
			switch (msg.what) {
			case FirstPage:
				setlistItemAdapter();
				break;
			case LOAD_DATA_FINISH:
				// Notifying is skipped when there is no adapter or no body has been stored. The
				// load-more indicator is ended regardless.
				if (popperAdapter != null && !valueArr.equals("")) {

					popperAdapter.notifyDataSetChanged();

				}
				mListView.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (popperAdapter != null) {
					popperAdapter.notifyDataSetChanged();
				} else if (status.equals("1")) {
					setlistItemAdapter();
				}
				mListView.onRefreshComplete();
				break;
			}
		}
	};

	private void setlistItemAdapter() {
		// The adapter wraps the shared list itself, so later appends need only
		// notifyDataSetChanged. The error codes show messages, -4 and -5 the same one, and unknown
		// codes do nothing.
		if (status.equals("1")) {
			popperAdapter = new PopuPerAdapter(List, MyInviteForChecke.this);
			mListView.setAdapter(popperAdapter);
		} else if (status.equals("-1")) {
			ToastUtil.showShort(MyInviteForChecke.this, "会员ID为空");
		} else if (status.equals("-2")) {
			ToastUtil.showShort(MyInviteForChecke.this, "出错");
		} else if (status.equals("-3")) {
			ToastUtil.showShort(MyInviteForChecke.this, "当前登录会员不存在");
		} else if (status.equals("-4")) {
			ToastUtil.showShort(MyInviteForChecke.this, "没有邀请记录");
		} else if (status.equals("-5")) {
			ToastUtil.showShort(MyInviteForChecke.this, "没有邀请记录");
		}
	}
}
