/*
 * Shows one credit evaluation's details and its comment list, and lets the user comment, reply,
 * delete their own comment, collect, report and share. getDate posts the record id and device
 * data, fills the header views from data[0], stores the comment total in Comments, and calls
 * loadData(0) from both its failure and success callbacks. loadData fetches comments on a
 * background thread with pageSize set to Comments and hands the parsed list to mHandler. mHandler
 * replaces commentList on the UI thread and rebuilds or refreshes the ListView. Comment, reply and
 * delete requests move Comments by one and reload the list the same way, so Comments must track
 * the server count for the whole list to fit in one page.
 */
package com.example.zxwfz.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.circle.CircleIndustrySendShareActivity;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.circle.CircleReportActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.adapter.CircleIndustryOriCommentAdapter;
import com.example.zxwfz.ui.model.Notice;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.ListViewHeight;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.Unicode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信誉评价详情
 *
 */
public class HomeReputaEvalaInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sent as pageIndex, and also used as the what code of a first-page message, so its value must
	 * stay distinct from LOAD_DATA_FINISH and REFRESH_DATA_FINISH.
	 */
	private static final int FirstPage = 1; // 当前页为第1页
	/**
	 * Message code for the reload after deleting a comment (loadData type 2); the handler
	 * refreshes the existing adapter instead of building a new one.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Message code for loadData type 1; the handler replaces commentList for it but redraws no
	 * views.
	 */
	private static final int REFRESH_DATA_FINISH = 11;
	public static final int REQUSET = 1;
	/**
	 * Comment total from the server, used as pageSize in loadData so one page carries every
	 * comment; it is 0 until getDate parses commentNum, then moves by one after each add or
	 * delete.
	 */
	private int Comments;
	/**
	 * Nothing in this class reassigns it, so every comment request asks for page 1.
	 */
	private int page = FirstPage; // 从第1页开始加载

	/**
	 * Rows behind the comment ListView; only mHandler changes it, on the UI thread, and the row
	 * click listener reads it by position, so indices match the adapter's rows.
	 */
	private List<Notice> commentList = new ArrayList<Notice>();
	private ImageView iv_mypic;
	private TextView tv_name;
	private TextView tv_identity;
	private LinearLayout ll_content;
	private TextView tv_content;
	private ImageView iv_isAuthentication;
	private ImageView iv_isVIPCompany;
	private TextView tv_publishTime;
	private TextView tv_delete;
	private TextView tv_location;
	private ImageView iv_friendClass;
	private GridView gridView;
	private LinearLayout ll_gridView;
	/**
	 * Evaluation id from the intent; sent as creditRatingId in getDate and as msgID for the
	 * comment list, collect and new comments.
	 */
	private String infoId = "";
	private String friendContent = "";
	private String originalContent = "";
	private String friendClass = "";
	/**
	 * Full-size image list from the detail response, kept in a field so the grid click listener
	 * passes the latest value to the picture viewer.
	 */
	private String bigImgList = "";
	private TextView tv_commentNum;
	private TextView tv_comment_bottom;
	LayoutInflater inflater = null;

	/**
	 * Collect/report menu, built on first use in showCollectionPop1 and reused on later shows.
	 */
	private PopupWindow pop;
	/**
	 * Comment input popup shared by showCollectionPop and mShowCollectionPop; whichever ran last
	 * sets its hint and button listener.
	 */
	private PopupWindow pop1;
	private View popupView;
	private View popupView1;
	private ImageView iv_originalImg;
	private LinearLayout ll_original;
	private TextView tv_originalContent;
	private LinearLayout ll_nocomment;
	private LinearLayout ll_comment;
	private CircleIndustryOriCommentAdapter commentdapter;
	/**
	 * Local user store used by mComment and the row click listener; loadCollection, getDate and
	 * comment each build their own DbHelper.
	 */
	private DbHelper db = new DbHelper(this);
	/**
	 * The comment row click listener acts only while this is not 1; the bottom comment button sets
	 * it back to 0.
	 */
	private int tag = 0; // 评论列表标记

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_reputa_evala_info);
		SysApplication.getInstance().addActivity(this);
		// Any exception from initView, including setup of the detail request, is caught here and
		// shown as a network toast.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
		}
	}

	// 初始化视图
	private void initView() {
		initTitle();
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is missing, which replaces the empty default.
		infoId = intent.getStringExtra("infoId");

		iv_mypic = (ImageView) findViewById(R.id.iv_mypic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		iv_isAuthentication = (ImageView) findViewById(R.id.iv_isAuthentication);
		iv_isVIPCompany = (ImageView) findViewById(R.id.iv_isVIPCompany);
		iv_friendClass = (ImageView) findViewById(R.id.iv_friendClass);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		gridView = (GridView) findViewById(R.id.gridView);
		ll_gridView = (LinearLayout) findViewById(R.id.ll_gridView);

		tv_publishTime = (TextView) findViewById(R.id.tv_publishTime);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_location = (TextView) findViewById(R.id.tv_location);

		ll_original = (LinearLayout) findViewById(R.id.ll_original);
		tv_originalContent = (TextView) findViewById(R.id.tv_originalContent);
		iv_originalImg = (ImageView) findViewById(R.id.iv_originalImg);
		ll_nocomment = (LinearLayout) findViewById(R.id.ll_nocomment);

		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		// Share and bottom-comment clicks are routed to this activity's onClick.
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.ll_comment_bottom).setOnClickListener(this);
		tv_comment_bottom = (TextView) findViewById(R.id.tv_comment_bottom);
		lv_comment = (ListView) findViewById(R.id.lv_comment);

		// Starts the detail request; the comment list loads only from its callbacks, so on success
		// Comments already holds the server count.
		getDate();
		tv_delete.setOnClickListener(this);
		ll_original.setOnClickListener(this);
		// The activity's onClick has no case for ll_comment, so this click does nothing until
		// getDate's success path attaches a listener that opens the comment popup.
		ll_comment.setOnClickListener(this);
		lv_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row whose id equals the stored user id opens the delete dialog; any other row
				// opens the reply popup, using that row's name as the hint and its
				// commentLogInfoID as the parent.
				if (tag != 1) {
					if (db.getUserInfo().userId.equals(commentList.get(position).id)) {
						deleteComment(HomeReputaEvalaInfoActivity.this,
								commentList.get(position).getCommentLogInfoID(), commentList.get(position).id);
					} else {
						mShowCollectionPop(parent, infoId, commentList.get(position).title,
								commentList.get(position).commentLogInfoID);
					}
				}
			}
		});

	}

	/**
	 * 删除我的评论
	 * 
	 * @param context
	 * @param msgID
	 * @param memberID
	 */

	public void deleteComment(final Context context, final String msgID, final String memberID) {
		// Confirmation dialog: close only dismisses it; confirm posts the comment id and member
		// id, and the dialog closes only when the server returns status 1.
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.delete_info_dia, null);
		dialog.setContentView(view);
		TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);

		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_deleteCreditComment);
				RequestParams params = new RequestParams();
				params.put("msgID", msgID);
				params.put("memberID", memberID);
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(40000);
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.showShort(context, "当前网络不佳，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String str = new String(responseBody);
							JSONObject json = new JSONObject(str);

							String status = json.getString("status");
							// Comments drops by one before the reload so pageSize matches the new
							// total; for example, 5 comments become a request for 4. loadData(2)
							// refreshes the existing adapter, and the shown count comes from
							// data[0].num, not from Comments.
							if (status.equals("1")) {
								Comments = Comments - 1;
								loadData(2);
								JSONObject json1 = new JSONObject(str);
								JSONArray data = json1.getJSONArray("data");
								JSONObject json2 = data.getJSONObject(0);
								String num = json2.getString("num");
								tv_commentNum.setText("(" + num + ")");
								dialog.dismiss();
								ToastUtil.showShort(context, "删除成功");
							} else if (status.equals("-2")) {
								ToastUtil.showShort(context, "删除失败");
							} else if (status.equals("-3")) {
								ToastUtil.showShort(context, "禁止删除");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShort(context, "删除失败，请稍后重试");
						}
					}
				});

			}
		});
		dialog.show();
	}

	private ListView lv_comment;

	// 标题栏
	private void initTitle() {
		// The back arrow finishes the activity; the right icon opens the collect/report menu.
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("信誉评价详情").setRightImageRes(R.mipmap.gd).setRightTextOrImageListener(rightCilckListener);
	}

	private OnClickListener leftCilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_imageview:
				finish();
				break;
			}
		}
	};

	/**
	 * The title bar's right image opens the collect/report menu.
	 */
	private OnClickListener rightCilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right_imageview:
				showCollectionPop1(v);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
			// Shares friendContent when it has text, otherwise originalContent; the popup shows
			// itself from its constructor, so no reference is kept.
			if (friendContent.equals("")) {
				new PopupWindows(HomeReputaEvalaInfoActivity.this, v, infoId, originalContent);
			} else {
				new PopupWindows(HomeReputaEvalaInfoActivity.this, v, infoId, friendContent);
			}
			break;
		case R.id.ll_comment_bottom:
			// Resets tag so row clicks work again, marks the bottom label dark green and reloads
			// through the FirstPage path, which rebuilds the adapter.
			tag = 0;
			tv_comment_bottom.setTextColor(getResources().getColor(R.color.darkgreen));
			loadData(0);
			break;
		}
	}

	/**
	 * 加载数据线程
	 */
	public void loadData(final int type) {

		// Runs the blocking HttpURLConnection request off the main thread; results come back only
		// through mHandler, because views must not be touched here.
		new Thread() {

			public void run() {
				List<Notice> list = null;
				try {
					String getCommentList = InterfaceUrl.FZurl
							+ getResources().getString(R.string.Interface_getCreditCommentList);
					URL url = new URL(getCommentList);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					// 设置是否从httpUrlConnection读入，默认情况下是true;
					connection.setDoInput(true);
					// 设置是否向httpUrlConnection输出
					connection.setDoOutput(true);
					// 字符串组装
					StringBuffer sb = new StringBuffer();
					// Form body pageIndex=1&pageSize=Comments&msgID=infoId; for example, with 12
					// comments and infoId "abc" it is pageIndex=1&pageSize=12&msgID=abc.
					sb.append("pageIndex").append("=").append(page).append("&pageSize").append("=").append(Comments)
							.append("&msgID").append("=").append(infoId);

					String text = sb.toString();
					// 参数正式写入要用getOutputStream;
					connection.getOutputStream().write(text.getBytes());
					int code = connection.getResponseCode();

					// Only HTTP 200 parses rows; any other code, or any exception, leaves list
					// null, and the handler then keeps the current commentList.
					if (code == 200) {
						InputStream is = connection.getInputStream();
						// 返回数据
						String data = LiuZhuanChuan.inputStream2String(is);
						JSONObject json = new JSONObject(data);
						JSONArray jsonArray = json.getJSONArray("data");
						// The rows go to a new list; the handler puts them in commentList on the UI
						// thread, where it redraws.
						list = new ArrayList<Notice>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Notice notice = new Notice();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// getString throws on a missing key, and the catch below surrounds the
							// whole loop, so one bad row discards the entire page.
							String id = jsonObject.getString("userid");
							String title = jsonObject.getString("realname");
							String time = jsonObject.getString("createTime");
							String content = jsonObject.getString("msgContent");
							String commentLogInfoID = jsonObject.getString("commentLogInfoID");
							String commentType = jsonObject.getString("commentType");
							String oppositeMemberId = jsonObject.getString("oppositeMemberId");
							String oppositeName = jsonObject.getString("oppositeName");

							String headPIC = jsonObject.getString("headPIC");
							notice.setId(id);
							notice.setTitle(title);
							notice.setTime(time);
							notice.setContent(content);
							notice.setCommentLogInfoID(commentLogInfoID);
							notice.setCommentType(commentType);
							notice.setOppositeMemberId(oppositeMemberId);
							notice.setOppositeName(oppositeName);
							notice.setHeadPIC(headPIC);
							list.add(notice);
						}

					}
					connection.disconnect();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				// A message is sent in every case, even with a null list: type 1 maps to
				// REFRESH_DATA_FINISH, type 2 to LOAD_DATA_FINISH, and anything else (0 here) to
				// FirstPage.
				if (type == 1) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list);
					mHandler.sendMessage(msg);
				} else if (type == 2) {
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, list);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(FirstPage, list);
					mHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Runs for FirstPage messages. An empty list shows the no-comment view; otherwise a new
	 * adapter wraps commentList and ListViewHeight sizes the ListView to its rows. This method
	 * only shows the no-comment view, and the comment success handlers hide it.
	 */
	private void setlistItemAdapter() {
		if (commentList.size() == 0) {
			ll_nocomment.setVisibility(View.VISIBLE);
		} else {

			commentdapter = new CircleIndustryOriCommentAdapter(HomeReputaEvalaInfoActivity.this, commentList, infoId);
			lv_comment.setAdapter(commentdapter);
			ListViewHeight.setListViewHeight(lv_comment);

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				commentList.clear();
				commentList.addAll((List<Notice>) msg.obj);
			}
			switch (msg.what) {
			case FirstPage:
				// 第一页数据
				setlistItemAdapter();
				break;

			case REFRESH_DATA_FINISH:
				break;
			// After a delete, shows the empty view when no rows remain and invalidates the adapter
			// built by an earlier FirstPage message.
			case LOAD_DATA_FINISH:
				if (commentList.size() == 0) {
					ll_nocomment.setVisibility(View.VISIBLE);
				}
				commentdapter.notifyDataSetInvalidated();
				break;
			default:
				break;
			}
		}
	};

	// 收藏弹出框
	private void showCollectionPop1(View parentView) {

		// The menu is one third of the screen wide and one sixth tall, for example 360 x 320 px on
		// a 1080 x 1920 screen; the animation slides it down from h1 above its place over 500 ms.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int h1 = height * 1 / 6;

		TranslateAnimation animation = new TranslateAnimation(0, 0, -h1, 0);
		animation.setDuration(500);

		// Built only once; later calls reuse the same view and just rebind the listeners below.
		if (pop == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.circle_original_dialogcollect, null);
			pop = new PopupWindow(popupView, width * 1 / 3, h1);
			// A fully transparent background drawable, together with setOutsideTouchable, lets a
			// touch outside the menu close it.
			ColorDrawable cd = new ColorDrawable(0x0000);
			pop.setBackgroundDrawable(cd);
			pop.setOutsideTouchable(true);
			pop.update();
			pop.setTouchable(true);
			pop.setFocusable(true);
			popupView.setFocusableInTouchMode(true);
		}

		popupView.setAnimation(animation);
		popupView.startAnimation(animation);
		// 显示PopupWindow对话框
		pop.showAsDropDown(parentView, 0, 1);
		TextView tv_collection = (TextView) popupView.findViewById(R.id.tv_collection);
		tv_collection.setText("收藏");
		tv_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCollection();
				pop.dismiss();
			}
		});
		TextView tv_report = (TextView) popupView.findViewById(R.id.tv_report);
		tv_report.setText("举报");
		tv_report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report screen receives only infoId.
				Intent intent = new Intent(HomeReputaEvalaInfoActivity.this, CircleReportActivity.class);
				intent.putExtra("infoId", infoId);
				startActivity(intent);
				pop.dismiss();

			}
		});

	}

	@SuppressLint("ShowToast")
	private void loadCollection() {
		DbHelper db = new DbHelper(HomeReputaEvalaInfoActivity.this);
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCollect);
		RequestParams params = new RequestParams();
		try {
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("msgID", infoId);
			params.put("msgType", "0");

			AsyncHttpClient client = new AsyncHttpClient();

			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "当前网络不佳，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody);
						JSONObject json = new JSONObject(str);

						String status = json.getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "收藏失败!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "已收藏过！");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "信息不完整！");
						} else {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "收藏成功！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "收藏失败，请稍后重试");
					}
				}
			});
		} catch (Exception e) {
			// Anything thrown while building or sending the request ends here with a server-busy
			// toast.
			ToastUtil.showShort(this, "服务器繁忙，请稍后重试");
		}

	}

	/**
	 * Shows the loading dialog, posts the record id, user id and device details, and fills the
	 * header on success. Both callbacks dismiss the dialog and then call loadData(0), so the
	 * comment list loads after each detail response.
	 */
	private void getDate() {
		LoadDiaLog.LoadDialog(HomeReputaEvalaInfoActivity.this);
		DbHelper db = new DbHelper(HomeReputaEvalaInfoActivity.this);
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getCreditInfo);
		RequestParams params = new RequestParams();
		try {
			params.put("creditRatingId", infoId);
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			// Location and device fields come from AccessRecord's static values; termType is a
			// fixed string.
			params.put("longitude", AccessRecord.longitude);
			params.put("latitude", AccessRecord.latitude);
			params.put("termType", "安卓");
			params.put("versions", getResources().getString(R.string.verson_movemain));
			params.put("phoneModel", AccessRecord.phonemodel);
			params.put("networkType", AccessRecord.networkType);
			params.put("systemVersion", android.os.Build.VERSION.RELEASE);
			params.put("&clientID", db.getUserInfo().getGetui_clientID());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "当前网络不佳，请稍后重试");
					LoadDiaLog.shapeLoadingDialog.dismiss();
					loadData(0);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody);
						JSONObject json = new JSONObject(str);

						String status = json.getString("status");
						// Status -1 opens the login screen, and -2 to -4 only toast; none of these
						// fill the header, and Comments keeps its old value.
						if (status.equals("-1")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "会员没有登录，请登录！");
							startActivity(new Intent(HomeReputaEvalaInfoActivity.this, LoginActivity.class));
						} else if (status.equals("-2")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "获取失败！");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "信息不完整！");
						} else if (status.equals("-4")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "信息不存在！");
						} else {
							// Any other status counts as success, and the record is read from
							// data[0].
							JSONObject json1 = new JSONObject(str);
							JSONArray data = json1.getJSONArray("data");
							JSONObject json2 = data.getJSONObject(0);
							final String memberID = json2.getString("userid");
							String headPIC = json2.getString("headPIC");
							final String realname = json2.getString("realname");
							String approveIcon = json2.getString("approveIcon");
							String isPurchase = json2.getString("isPurchase");
							String identityName = json2.getString("identityName");// 身份(角色)
							String imgList = json2.getString("imgList");
							String publishTime = json2.getString("publishTime");
							String msgContent = json2.getString("msgContent");
							String commentNum = json2.getString("commentNum");
							bigImgList = json2.getString("bigImgList");

							tv_name.setText(realname);
							// An empty message hides its whole block rather than showing an empty
							// line.
							if (msgContent.equals("")) {
								ll_content.setVisibility(View.GONE);
							} else {
								ll_content.setVisibility(View.VISIBLE);
								tv_content.setText(msgContent);
							}
							tv_identity.setText(identityName);
							tv_publishTime.setText(publishTime);
							tv_commentNum.setText("(" + commentNum + ")");
							// Sets the page size for the loadData call at the end of this
							// callback; for example, commentNum "7" gives pageSize 7.
							Comments = Integer.parseInt(commentNum);

							// approveIcon values 1, 2 and 3 each pick one of three badge images;
							// any other value hides the badge.
							if (approveIcon.equals("1")) {
								iv_isAuthentication.setVisibility(View.VISIBLE);
								iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
							} else if (approveIcon.equals("2")) {
								iv_isAuthentication.setVisibility(View.VISIBLE);
								iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
							} else if (approveIcon.equals("3")) {
								iv_isAuthentication.setVisibility(View.VISIBLE);
								iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
							} else {
								iv_isAuthentication.setVisibility(View.GONE);
							}

							// isPurchase is used as a mipmap resource name looked up at run time;
							// getIdentifier returns 0 when no such resource exists, and
							// setBackgroundResource(0) then shows no image.
							if (isPurchase.equals("")) {
								iv_isVIPCompany.setVisibility(View.GONE);
							} else {
								iv_isVIPCompany.setVisibility(View.VISIBLE);
								int resId = getResources().getIdentifier(isPurchase, "mipmap", "com.example.zxwfz");
								iv_isVIPCompany.setBackgroundResource(resId);
							}
							// An empty headPIC shows the default avatar; otherwise PicassonShow
							// loads that address into iv_mypic.
							if (!headPIC.equals("")) {
								PicassonShow.show(HomeReputaEvalaInfoActivity.this, headPIC, iv_mypic);
							} else {
								iv_mypic.setBackgroundResource(R.mipmap.userpic);
							}
							// The avatar, name and identity views all open the same profile screen
							// with the publisher's userid and name.
							iv_mypic.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(HomeReputaEvalaInfoActivity.this,
											CircleIndustryMyInfoActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("memberId", memberID);
									intent.putExtra("name", realname);
									startActivity(intent);
								}
							});
							tv_name.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(HomeReputaEvalaInfoActivity.this,
											CircleIndustryMyInfoActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("memberId", memberID);
									intent.putExtra("name", realname);
									startActivity(intent);
								}
							});
							tv_identity.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(HomeReputaEvalaInfoActivity.this,
											CircleIndustryMyInfoActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("memberId", memberID);
									intent.putExtra("name", realname);
									startActivity(intent);
								}
							});

							// imgList is a comma-separated list of thumbnail addresses; an empty
							// string hides the grid.
							if (!imgList.equals("")) {
								ll_gridView.setVisibility(View.VISIBLE);
								GridViewAdapter adapter = new GridViewAdapter(HomeReputaEvalaInfoActivity.this,
										imgList);
								gridView.setAdapter(adapter);
								gridView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(HomeReputaEvalaInfoActivity.this,
												CirclePicActivity.class);
										// ID is the tapped position, which the picture screen
										// pairs with bigImgList.
										intent.putExtra("ID", position);
										intent.putExtra("infoid", infoId);
										intent.putExtra("bigImgList", bigImgList);
										startActivity(intent);
									}
								});
							} else {
								ll_gridView.setVisibility(View.GONE);
							}
							// Only a successful detail load connects the comment entry to the
							// comment popup.
							ll_comment.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showCollectionPop(v, infoId);
								}
							});

						}
					} catch (JSONException e) {
						// Parse errors are only logged; execution still falls through to dismiss
						// the dialog and load comments.
						e.printStackTrace();
					}

					// The loading dialog is dismissed here on success. If the request fails,
					// onFailure shows a toast and dismisses the dialog too.
					LoadDiaLog.shapeLoadingDialog.dismiss();
					loadData(0);
				}
			});
		} catch (Exception e) {

		}
	}

	// 图片网格的adapter
	private class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		String list;
		String[] pic;
		ImageView iv;

		/**
		 * Splits the string once: "a.jpg,b.jpg,c.jpg" gives three cells, and "a.jpg,b.jpg," gives
		 * two, because String.split drops trailing empty strings.
		 */
		public GridViewAdapter(Context mContext, String str) {
			super();
			this.mContext = mContext;
			this.list = str;
			pic = list.split(",");
		}

		@Override
		public int getCount() {
			return pic.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the grid click handler uses the position, not this
			// value.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each cell is inflated fresh every time, with no use of convertView.
			View layout = inflater.inflate(R.layout.industryimage, null);
			// iv is a field overwritten on each call, but each returned cell keeps its own
			// ImageView.
			iv = (ImageView) layout.findViewById(R.id.iv);
			PicassonShow.show(mContext, pic[position], iv);
			return layout;
		}
	}

	// 评论弹出框
	private void showCollectionPop(View parentView, final String infoId) {
		// 获取screenHeight、screenWidth
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full screen width and one sixth of its height, for example 1080 x
		// 320 on a 1080 x 1920 screen; it is anchored at the bottom and slides up from h1 below
		// over 500 ms.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int h1 = screenHeight * 1 / 6;
		/*** 动画 ***/
		TranslateAnimation animation = new TranslateAnimation(0, 0, h1, 0);
		animation.setDuration(500);

		// Creates pop1 only if mShowCollectionPop has not already done so; both paths share this
		// view, so the hint and listener are reset on every show.
		if (pop1 == null) {
			popupView1 = LayoutInflater.from(this).inflate(R.layout.dialog_comment, null);
			pop1 = new PopupWindow(popupView1, screenWidth, h1);
			ColorDrawable cd = new ColorDrawable(0x0000);
			pop1.setBackgroundDrawable(cd);
			pop1.setOutsideTouchable(true);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			popupView1.setFocusableInTouchMode(true);
		}

		popupView1.setAnimation(animation);
		popupView1.startAnimation(animation);
		// 显示PopupWindow对话框
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode set on the line above, so ADJUST_RESIZE is the one in
		// effect.
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop1.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

		final EditText commentEdit = (EditText) popupView1.findViewById(R.id.commentEdit);
		commentEdit.setHint("评论");
		Button commentButton = (Button) popupView1.findViewById(R.id.commentButton);
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击后将评论提交到服务器
				if (commentEdit.getText().toString().equals("")) {
					ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论不能为空");
				} else {
					String destStr = commentEdit.getText().toString();
					// Text goes through Unicode.string2Unicode before posting, and the popup
					// closes and clears at once without waiting for the response.
					final String str = Unicode.string2Unicode(destStr);
					comment(infoId, str);
					pop1.dismiss();
					commentEdit.setText("");
				}
			}
		});

	}

	/**
	 * 评论
	 *
	 * @param infoId
	 * @param content
	 */
	@SuppressLint("ShowToast")
	private void comment(final String infoId, String content) {

		// Posts a top-level comment to the same endpoint mComment uses, but without
		// pCommentLogInfoID.
		DbHelper db = new DbHelper(HomeReputaEvalaInfoActivity.this);
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCreditComment);
		RequestParams params = new RequestParams();
		try {
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("msgID", infoId);
			params.put("msgContent", content);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论失败,请稍后重试！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody);
						JSONObject json = new JSONObject(str);

						String status = json.getString("status");
						// Statuses -1 and -2 show failures; any other status counts as success and
						// must carry data[0].num with the new total.
						if (status.equals("-1")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "信息不完整!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论失败！");
						} else {
							JSONObject json1 = new JSONObject(str);
							JSONArray data1 = json1.getJSONArray("data");
							JSONObject json3 = data1.getJSONObject(0);
							String num = json3.getString("num");
							ll_nocomment.setVisibility(View.GONE);
							tv_commentNum.setText("(" + num + ")");
							// Comments grows by one before the reload so the new comment fits in
							// the single page that loadData requests.
							Comments = Comments + 1;
							loadData(0);
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论成功！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论失败，请稍后重试！");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(this, "服务器繁忙，请稍后重试！");
		}
	}

	/**
	 * 评论 回复评论
	 *
	 * @param parentView
	 * @param infoId
	 * @param replyName
	 * @param parentCommentId
	 */
	private void mShowCollectionPop(View parentView, final String infoId, final String replyName,
			final String parentCommentId) {
		// 获取screenHeight、screenWidth
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Same popup as showCollectionPop, but the hint names the person being answered and the
		// button sends parentCommentId with the text.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int h1 = screenHeight * 1 / 6;
		/*** 动画 ***/
		TranslateAnimation animation = new TranslateAnimation(0, 0, h1, 0);
		animation.setDuration(500);

		if (pop1 == null) {
			popupView1 = LayoutInflater.from(this).inflate(R.layout.dialog_comment, null);
			pop1 = new PopupWindow(popupView1, screenWidth, h1);
			ColorDrawable cd = new ColorDrawable(0x0000);
			pop1.setBackgroundDrawable(cd);
			pop1.setOutsideTouchable(true);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			popupView1.setFocusableInTouchMode(true);
		}

		popupView1.setAnimation(animation);
		popupView1.startAnimation(animation);
		// 显示PopupWindow对话框
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop1.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

		final EditText commentEdit = (EditText) popupView1.findViewById(R.id.commentEdit);
		commentEdit.setHint("回复：" + replyName);
		Button commentButton = (Button) popupView1.findViewById(R.id.commentButton);
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击后将回复提交到服务器
				if (commentEdit.getText().toString().equals("")) {
					ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论不能为空");
				} else {
					String destStr = commentEdit.getText().toString();
					final String str = Unicode.string2Unicode(destStr);
					mComment(infoId, str, parentCommentId);
					pop1.dismiss();
					commentEdit.setText("");
					// Clears the reply hint; showCollectionPop sets its own hint on each show, so
					// a later plain comment shows the right one.
					commentEdit.setHint("");
				}
			}
		});

	}

	/**
	 * 评论 回复评论
	 *
	 * @param infoId
	 * @param content
	 * @param parentCommentId
	 */
	@SuppressLint("ShowToast")
	private void mComment(final String infoId, String content, String parentCommentId) {

		// Reply request: pCommentLogInfoID links it to the parent comment, and it reads the user
		// from the db field instead of a new DbHelper.
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCreditComment);
		RequestParams params = new RequestParams();
		try {
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("msgID", infoId);
			params.put("msgContent", content);
			params.put("pCommentLogInfoID", parentCommentId);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论失败,请稍后重试！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody);
						JSONObject json = new JSONObject(str);
						String status = json.getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "信息不完整!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论失败！");
						} else {
							JSONObject json1 = new JSONObject(str);
							JSONArray data = json1.getJSONArray("data");
							JSONObject json2 = data.getJSONObject(0);
							String num = json2.getString("num");
							ll_nocomment.setVisibility(View.GONE);
							tv_commentNum.setText("(" + num + ")");
							// A reply counts toward the total, so Comments grows by one just as
							// for a top-level comment.
							Comments = Comments + 1;
							loadData(0);
							ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论成功！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(HomeReputaEvalaInfoActivity.this, "评论失败，请稍后重试！");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(this, "服务器繁忙，请稍后重试！");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and session pause use the same page name as onResume, so each analytics page
		// span is opened and closed in pairs.
		MobclickAgent.onPageEnd("信誉评价详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("信誉评价详情");
		MobclickAgent.onResume(this);
	}

	public class PopupWindows extends PopupWindow {
		/**
		 * Full-screen share sheet that shows itself from its constructor; every option dismisses
		 * it before acting.
		 */
		public PopupWindows(final Context mContext, final View parent, final String infoid,
				final String friendContent) {
			View view = View.inflate(mContext, R.layout.circle_indu_share_popu, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.circle_fade_ins));
			TextView circle = (TextView) view.findViewById(R.id.tv_circle);
			TextView wechat = (TextView) view.findViewById(R.id.wechat);
			TextView wxcircle = (TextView) view.findViewById(R.id.wxcircle);
			TextView message = (TextView) view.findViewById(R.id.message);
			TextView qq = (TextView) view.findViewById(R.id.qq);
			TextView qzone = (TextView) view.findViewById(R.id.qzone);
			TextView bottom = (TextView) view.findViewById(R.id.tv_bottom);
			// 弹出窗口铺满屏幕
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();

			wechat.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					dismiss();
					// Clears HomeNewOfferFrament's static newoffer before either WeChat share;
					// wechatShare gets 0 here and 1 for the other WeChat entry.
					HomeNewOfferFrament.newoffer = "";
					ShareUntil.wechatShare(0, mContext, infoid, friendContent);

				}
			});
			wxcircle.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					dismiss();
					HomeNewOfferFrament.newoffer = "";
					ShareUntil.wechatShare(1, mContext, infoid, friendContent);
				}
			});
			qq.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					dismiss();
					ShareUntil.qqShare(mContext, infoid, friendContent);
				}
			});
			qzone.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					dismiss();
					ShareUntil.qzoneShare(mContext, infoid, friendContent);
				}
			});
			message.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dismiss();
					// The SMS option passes MySmsActivity a share page link built from infoid.
					Intent intent = new Intent(mContext, MySmsActivity.class);
					intent.putExtra("Url", "http://share-host.example/page/circleShare.aspx?infoId=" + infoid);
					mContext.startActivity(intent);
				}
			});
			circle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					// Sharing into the in-app circle opens the share composer with only infoid.
					Intent intent = new Intent(mContext, CircleIndustrySendShareActivity.class);
					intent.putExtra("infoId", infoid);
					mContext.startActivity(intent);
				}
			});
			bottom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bottom label only closes the sheet.
					dismiss();
				}
			});
		}
	}
}
