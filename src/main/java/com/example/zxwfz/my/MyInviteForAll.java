/*
 * Shows a paged list of the signed-in member's invite records, fetched from the recommend-list
 * endpoint with no type parameter. initView starts the first load and hooks pull-to-refresh and
 * load-more to loadData. loadData posts the request on a worker thread, writes the reported total
 * into the static MyInviteActivity.tv_allperson, and hands the parsed rows to mHandler. The
 * handler appends the rows to the shared list on the main thread. Depending on the message code,
 * it then builds the adapter, notifies it, or ends the list's indicator. The worker writes page,
 * status and valueArr, and the handler reads them.
 */
package com.example.zxwfz.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

/*邀请-全部*/
public class MyInviteForAll extends BaseActivity {
	
	/**
	 * The adapter is built on this backing list. The handler appends to it and onRefresh clears
	 * it, both on the main thread.
	 */
	private List<PopuPersonListDTO> List = new ArrayList<PopuPersonListDTO>();
	private NewsListView mListView;
	private PopuPerAdapter popperAdapter;

	/**
	 * These are the message codes for mHandler. FirstPage also serves as the code for the first
	 * load, and 1 stays distinct from 10 and 11.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int FirstPage = 1;
	/**
	 * This is the next page to request. Load-more increments it before loading and refresh resets
	 * it to 1, so after two load-mores pageIndex is "3".
	 */
	private int page = FirstPage;
	/**
	 * Holds the raw body of the last response read, while status holds its "status" field. If a
	 * request fails before parsing, both keep the earlier values.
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

		// Only exceptions thrown directly by initView reach this catch. Network and JSON failures
		// happen on the worker thread and are caught there.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(MyInviteForAll.this, "当前网络不佳，请稍后重试");
		}
	}

	private void initView() {
		mListView = (NewsListView) findViewById(R.id.lv_list);
		loadData(0);
		mListView.setOnRefreshListener(new NewsListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is emptied and the adapter notified before loading, because the handler
				// appends the new page to whatever the list still holds.
				page = FirstPage;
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
				// Holds rows for this page only. The handler merges them into the shared list on
				// the main thread.
				List<PopuPersonListDTO> rows = new ArrayList<PopuPersonListDTO>();
				try {
					String url = InterfaceUrl.FZurl
							+ MyInviteForAll.this
									.getResources()
									.getString(
											R.string.Interface_getRecommendList);
					Map<String, String> rawParams = new HashMap<String, String>();
					// The member id is read from the local database on each request, and nine
					// records are asked for per page.
					rawParams.put("memberId", db.getUserInfo().userId);
					rawParams.put("pageIndex", page + "");
					rawParams.put("pageSize", "9");
					InputStream in = Https.sendPost(url, rawParams);
					valueArr = LiuZhuanChuan.inputStream2String(in);

					JSONObject obj = new JSONObject(valueArr);
					status = obj.getString("status");
					final String sum = obj.getString("sum");
					// tv_allperson is a view, so the total is set on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (sum!=null) {
								MyInviteActivity.tv_allperson.setText(sum);
							}else{
								MyInviteActivity.tv_allperson.setText("0");
								ToastUtil.showShort(MyInviteForAll.this, "网络不佳，请稍后再试");
							}
						}
					});
					// Rows are parsed only for status "1"; any other status sends an empty batch.
					// Every row gets the same sum.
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
					// Closes the stream and connection that Https exposes as static fields, after
					// the body has been read.
					if (Https.in != null) {
						Https.in.close();
						Https.conn.disconnect();
					}
				} catch (Exception e) {
					// On failure, rows is empty or holds the entries parsed before the error, and
					// the message below is still sent.
					System.out.println(e.toString());
				}
				// The message goes out even after a failure, so the refresh or load-more indicator
				// is always ended. Any num other than 1 or 2 maps to the FirstPage code.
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
			// Rows are appended before the switch, so every message type adds its batch.
			List.addAll((List<PopuPersonListDTO>) msg.obj);
			switch (msg.what) {
			case FirstPage:
				setlistItemAdapter();
				break;
			case LOAD_DATA_FINISH:
				// The adapter is notified only if it exists and the stored body is not empty.
				// onLoadMoreComplete runs either way.
				if (popperAdapter != null && !valueArr.equals("")) {

					popperAdapter.notifyDataSetChanged();

				}
				mListView.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				// If no adapter exists yet, a refresh still fills the list but builds no adapter.
				if (popperAdapter != null) {
					popperAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			}
		}
	};

	private void setlistItemAdapter() {
		// Status "1" wraps the shared list itself, so later appends show through
		// notifyDataSetChanged. The error codes show a message, with -4 and -5 sharing one, and
		// unknown codes do nothing.
		if (status.equals("1")) {
			popperAdapter = new PopuPerAdapter(List, MyInviteForAll.this);
			mListView.setAdapter(popperAdapter);
		} else if (status.equals("-1")) {
			ToastUtil.showShort(MyInviteForAll.this, "会员ID为空");
		} else if (status.equals("-2")) {
			ToastUtil.showShort(MyInviteForAll.this, "出错");
		} else if (status.equals("-3")) {
			ToastUtil.showShort(MyInviteForAll.this, "当前登录会员不存在");
		} else if (status.equals("-4")) {
			ToastUtil.showShort(MyInviteForAll.this, "没有邀请记录");
		} else if (status.equals("-5")) {
			ToastUtil.showShort(MyInviteForAll.this, "没有邀请记录");
		}
	}
}
