/*
 * Shows a paged list of invite records for the signed-in member, requested with type "2" from the
 * recommend-list endpoint. initView starts the first load, turns off over-scroll, and routes
 * pull-to-refresh and load-more into loadData with codes 1 and 2. loadData sends the request on a
 * worker thread, pushes the total onto the static MyInviteActivity.tv_allperson via the UI thread,
 * and posts the parsed rows to mHandler. The handler appends each batch to the shared list on the
 * main thread and then creates the adapter, notifies it, or completes the list's refresh or load
 * indicator. The worker thread writes page, status and valueArr, and the handler reads them.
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

//邀请 - 达成合作

public class MyInviteForTeamwork extends BaseActivity {

	/**
	 * The backing list the adapter displays. mHandler appends to it and onRefresh clears it, both
	 * on the main thread.
	 */
	private List<PopuPersonListDTO> list = new ArrayList<PopuPersonListDTO>();
	private NewsListView mListView;
	private PopuPerAdapter popperAdapter;

	/**
	 * These are the codes for mHandler messages. FirstPage doubles as the first-load code and
	 * differs from 10 and 11.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int FirstPage = 1;
	/**
	 * The pageIndex for the next request. For example, the first load asks for 1, and after two
	 * load-mores it asks for 3; a refresh sets it back to 1.
	 */
	private int page = FirstPage;
	/**
	 * The most recent response body and its status field. They keep their earlier values when a
	 * request fails before the body is parsed.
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

		// Only exceptions thrown by initView directly reach this catch. Failures in the request
		// happen on the worker thread.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(MyInviteForTeamwork.this, "当前网络不佳，请稍后重试");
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
				// The list is cleared before loading because the handler appends the refreshed
				// rows to the list's current contents.
				list.clear();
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
				// Rows of this page only. They are merged into the shared list later by the
				// handler.
				List<PopuPersonListDTO> rows = new ArrayList<PopuPersonListDTO>();
				try {
					String url = InterfaceUrl.FZurl
							+ MyInviteForTeamwork.this.getResources().getString(R.string.Interface_getRecommendList);
					Map<String, String> rawParams = new HashMap<String, String>();
					rawParams.put("memberId", db.getUserInfo().userId);
					rawParams.put("pageIndex", page + "");
					// The type filter "2" travels with the member id, the page index and a page
					// size of nine.
					rawParams.put("type", "2");
					rawParams.put("pageSize", "9");
					InputStream in = Https.sendPost(url, rawParams);
					valueArr = LiuZhuanChuan.inputStream2String(in);

					JSONObject obj = new JSONObject(valueArr);
					// Kept in a field so the handler can choose between building the adapter and
					// showing an error.
					status = obj.getString("status");
					final String sum = obj.getString("sum");
					// Updating tv_allperson must happen on the UI thread, hence runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (sum != null) {
								MyInviteActivity.tv_allperson.setText(sum);
							} else {
								MyInviteActivity.tv_allperson.setText("0");
								ToastUtil.showShort(MyInviteForTeamwork.this, "网络不佳，请稍后再试");
							}
						}
					});
					// Records are read only for status "1"; every other status gives an empty
					// batch. Each record is given the same sum.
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
					// Closes the stream and connection that Https keeps in static fields once the
					// body has been consumed.
					if (Https.in != null) {
						Https.in.close();
						Https.conn.disconnect();
					}
				} catch (Exception e) {
					// After an exception, rows is empty or holds the records parsed so far, and
					// the message below is still sent.
					System.out.println(e.toString());
				}
				// The message is always sent, so a failed request still ends the refresh or
				// load-more state. num 0 maps to the FirstPage code.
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
			// The batch is appended before the switch, so every code adds its rows.
			list.addAll((List<PopuPersonListDTO>) msg.obj);
			switch (msg.what) {
			case FirstPage:
				setlistItemAdapter();
				break;
			case LOAD_DATA_FINISH:
				// The adapter is notified only when it exists and a body was stored.
				// onLoadMoreComplete runs in both cases.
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

	/**
	 * Called for the first load, and for a refresh while no adapter exists yet. The adapter is
	 * created once for status "1". Error codes produce messages, with -4 and -5 treated alike.
	 */
	private void setlistItemAdapter() {
		// The adapter gets the list field itself, not a copy, so later appends appear after
		// notifyDataSetChanged with no new adapter. Unknown status codes show nothing.
		if (status.equals("1")) {
			popperAdapter = new PopuPerAdapter(list, MyInviteForTeamwork.this);
			mListView.setAdapter(popperAdapter);
		} else if (status.equals("-1")) {
			ToastUtil.showShort(MyInviteForTeamwork.this, "会员ID为空");
		} else if (status.equals("-2")) {
			ToastUtil.showShort(MyInviteForTeamwork.this, "出错");
		} else if (status.equals("-3")) {
			ToastUtil.showShort(MyInviteForTeamwork.this, "当前登录会员不存在");
		} else if (status.equals("-4")) {
			ToastUtil.showShort(MyInviteForTeamwork.this, "没有邀请记录");
		} else if (status.equals("-5")) {
			ToastUtil.showShort(MyInviteForTeamwork.this, "没有邀请记录");
		}
	}
}
