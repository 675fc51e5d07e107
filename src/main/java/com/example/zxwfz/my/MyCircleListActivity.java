/*
 * Shows one member's circle posts in a paged pull-to-refresh list and lets the viewer delete,
 * like, comment on and share them. loadData fetches one page on a worker thread and posts the
 * parsed rows to mHandler. The handler appends them to shareList on the main thread, then either
 * builds the adapter (first load) or notifies it (refresh and load more). The adapter keeps the
 * same shareList instance, so rows the handler appends appear once it is notified. Delete, like
 * and comment go through AsyncHttpClient and update the row models before the list is redrawn.
 * Sharing opens a popup of share targets.
 */
package com.example.zxwfz.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.circle.CircleIndustryOriginalActivity;
import com.example.zxwfz.circle.CircleIndustrySendShareActivity;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.model.CircleListModel;
import com.example.zxwfz.ui.untils.AsyncImageLoader;
import com.example.zxwfz.ui.untils.DrawableToBitmap;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.NewsListView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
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
 * Activity for a circle feed that belongs either to the logged-in user or to the member whose id
 * arrives in the "memberId" extra.
 */
public class MyCircleListActivity extends BaseActivity {

	private NewsListView lv_share;
	/**
	 * Handler message code for a load-more result. It is distinct from REFRESH_DATA_FINISH and
	 * from FirstPage, so the handler can tell the three load kinds apart.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Serves both as the first page index sent to the server and as the handler message code for
	 * the initial load.
	 */
	private static final int FirstPage = 1;
	/**
	 * Stays null until the first-load message reaches setlistItemAdapter with a status other than
	 * "-3". Code that notifies it checks for null first, except the like callback.
	 */
	private CircleMyInfoShareListAdapter shareAdapter;
	/**
	 * status holds the "status" field of the most recent page response. It is written on the
	 * loader thread and read later on the main thread in the handler and in setlistItemAdapter.
	 */
	private String status,memberId,name;
	/**
	 * 1-based index of the page requested next. Refresh resets it to FirstPage, and load more
	 * increments it before sending the request.
	 */
	private int page = FirstPage;
	/**
	 * Backing list shared with the adapter. It is only changed on the main thread: cleared in
	 * onRefresh, appended in the handler, and shortened by a successful delete.
	 */
	private List<CircleListModel> shareList = new ArrayList<CircleListModel>();
	/**
	 * Local store of the logged-in user. getUserInfo().userId is used as the viewer id in every
	 * request.
	 */
	private DbHelper db = new DbHelper(this);
	/**
	 * Comment input popup, created lazily once and reused by showCommentPop along with popView.
	 */
	private PopupWindow pop1;
	private LayoutInflater inflater = null;
	private View popView;
	/**
	 * Read from the launching intent and passed unchanged as a request parameter by the like and
	 * comment calls.
	 */
	String JGUserName;
	private TextView tv_noinfo;
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.circle_industry_myinfoshare);
		SysApplication.getInstance().addActivity(this);
		// Any exception thrown while setting up views or starting the first load is reported with
		// the generic poor-network toast instead of crashing onCreate.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
		}
	}
	/**
	 * Reads the three intent extras, sets the title, starts the first page load (action 0) and
	 * wires the pull-to-refresh and load-more callbacks of the list.
	 */
	private void initView()
	{
		Intent intent = getIntent();
		memberId = intent.getStringExtra("memberId");
		name = intent.getStringExtra("name");
		JGUserName = intent.getStringExtra("JGUserName");
		// Title depends on whose feed this is. If the logged-in id equals memberId the title is
		// "我的圈子"; otherwise it is name followed by "的圈子". A missing memberId makes equals false
		// and takes the second branch.
		if(db.getUserInfo().userId.equals(memberId))
			initTitle("我的圈子");
		else
			initTitle(name+"的圈子");
		tv_noinfo = (TextView)findViewById(R.id.tv_noinfo);
		lv_share = (NewsListView) findViewById(R.id.lv_share);
		// Action 0 falls into the handler's FirstPage branch, which creates the adapter. Until
		// that message arrives, shareAdapter is null.
		loadData(0);
		lv_share.setOnRefreshListener(new NewsListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh starts over from page 1. The list is emptied and redrawn before the
				// request, so old rows do not stay visible while the first page reloads.
				page = FirstPage;
				shareList.clear();
				if (shareAdapter != null) {
					shareAdapter.notifyDataSetChanged();
				}
				loadData(1);
			}
		});
		lv_share.setOnLoadListener(new NewsListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Page is advanced before the request. If the request fails, the handler's
				// LOAD_DATA_FINISH branch decrements it again, so the same page is asked for on
				// the next attempt.
				page++;
				loadData(2);
			}
		});
		
	}
	private void initTitle(String title)
	{
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
		.setLeftTextOrImageListener(leftCilckListener).setMiddleTitleText(title);
	}
	
	/**
	 * Title-bar left button handler: finishes the activity only when the tapped view is the left
	 * image view.
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.title_left_imageview)
			{
				finish();
			}

		}
	};

	/**
	 * Runs on the main thread for every loadData result. msg.what is the load kind, msg.arg1 is 1
	 * if an HTTP 200 response was parsed and 0 otherwise, and msg.obj is the list of parsed rows,
	 * possibly empty.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// On failure the toast is shown and only load-more undoes its page step. Refresh and
			// first load keep page at 1 because they never incremented it.
			if (msg.arg1 == 0) {
				ToastUtil.showShort(MyCircleListActivity.this, "当前网络不佳，请稍后重试");
				if (msg.what == LOAD_DATA_FINISH) {
					page--;
				}
			}
			// Appending happens before the switch in every case. On failure the list is empty, so
			// nothing changes. On refresh the rows go into the list that onRefresh cleared.
			shareList.addAll((List<CircleListModel>) msg.obj);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// On refresh the list was already cleared in onRefresh; the refilled rows are
				// shown here.
				if (shareAdapter != null) {
					shareAdapter.notifyDataSetChanged();
				}
				lv_share.onRefreshComplete();
				break;

			case LOAD_DATA_FINISH:
				// For load more, a status of "-3" from the last response leaves the adapter
				// un-notified. The footer is still closed by onLoadMoreComplete.
				if (shareAdapter != null && !"-3".equals(status)) {
					shareAdapter.notifyDataSetChanged();
				}
				lv_share.onLoadMoreComplete();
				break;
			// Initial load: the adapter is created here, over a shareList that already holds the
			// first page.
			case FirstPage:
				setlistItemAdapter();
				break;
			}
		};
	};
	// action: 1 = 下拉刷新, 2 = 加载更多, 其他 = 首次加载
	public void loadData(final int action) {
		// Network I/O runs off the main thread. The result goes back only through mHandler, so
		// list and view changes stay on the main thread.
		new Thread() {
			public void run() {
				List<CircleListModel> list = new ArrayList<CircleListModel>();
				boolean loaded = false;
				try {
					// Endpoint is the base address in InterfaceUrl.FZurl followed by the path
					// stored in the string resource Interface_getMyCircleList.
					String pathUrl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMyCircleList);
					URL url = new URL(pathUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					StringBuffer params = new StringBuffer();
					// Form-encoded body with a fixed page size of 4. For page 3 it starts
					// "pageIndex=3&pageSize=4&memberId=" and then adds the feed owner's id and the
					// viewer's userid.
					params.append("pageIndex").append("=").append(page).append("&pageSize").append("=").append("4")
					.append("&memberId").append("=").append(memberId).append("&userid").append("=")
					.append(db.getUserInfo().userId);
					byte[] bypes = params.toString().getBytes();
					conn.getOutputStream().write(bypes);
					int ResponseCode = conn.getResponseCode();
					// Any code other than 200 leaves loaded false and the list empty, which the
					// handler reports as a network failure.
					if (ResponseCode == 200) {
						InputStream is = conn.getInputStream();
						String result = LiuZhuanChuan.inputStream2String(is);
						JSONObject jso = new JSONObject(result);
						// Only status "1" produces rows. Every other status still counts as loaded
						// with an empty list, and the stored status is what the handler and
						// setlistItemAdapter check for "-3".
						status = jso.getString("status");
						if (status.equals("1")) {
							JSONArray data = jso.getJSONArray("data");
							String msgID, friendContent, memberID, imgList, publishTime, address, approveIcon,
							shareNum, upNum, commentNum, headPIC, realname, identityName, isDel, originalID,
							originalContent, originalImg, upLogInfoID,friendClass;
							// Each array item must carry every key read below, because getString
							// throws on a missing key. The exception skips the rest of the page
							// and the failure message is sent.
							for (int i = 0; i < data.length(); i++) {
								CircleListModel model = new CircleListModel();
								JSONObject dataitem = data.getJSONObject(i);
								msgID = dataitem.getString("friendCircleInfoID");
								memberID = dataitem.getString("memberID");
								imgList = dataitem.getString("imgList");
								publishTime = dataitem.getString("publishTime");
								address = dataitem.getString("address");
								shareNum = dataitem.getString("shareNum");
								upNum = dataitem.getString("upNum");
								commentNum = dataitem.getString("commentNum");
								headPIC = dataitem.getString("headPIC");
								realname = dataitem.getString("realname");
								identityName = dataitem.getString("identityName");
								isDel = dataitem.getString("isDel");
								friendContent = dataitem.getString("friendContent");
								originalID = dataitem.getString("originalID");
								originalContent = dataitem.getString("originalContent");
								originalImg = dataitem.getString("originalImg");
								upLogInfoID = dataitem.getString("upLogInfoID");
								approveIcon = dataitem.getString("approveIcon");
								friendClass = dataitem.getString("friendClass");
								model.setInfoId(msgID);
								model.setMemberID(memberID);
								model.setFriendContent(friendContent);
								model.setImgList(imgList);
								model.setPublishTime(publishTime);
								model.setAddress(address);
								model.setShareNum(shareNum);
								model.setUpNum(upNum);
								model.setCommentNum(commentNum);
								model.setHeadPIC(headPIC);
								model.setRealname(realname);
								model.setIsDel(isDel);
								model.setOriginalID(originalID);
								model.setOriginalContent(originalContent);
								model.setOriginalImg(originalImg);
								model.setUpLogInfoID(upLogInfoID);
								model.setApproveIcon(approveIcon);
								model.setIdentityName(identityName);
								model.setFriendClass(friendClass);
								// The handler appends these rows to shareList, the list the adapter
								// holds, and then calls notifyDataSetChanged or setlistItemAdapter.
								list.add(model);
							}
						}
						// Set once the body has been parsed, whatever the status. A JSON error
						// before this point leaves it false.
						loaded = true;
						
					}
					conn.disconnect();
				} catch (Exception e1) {
					// Errors are only printed. Control falls through to the message dispatch
					// below, so the handler still runs and closes the refresh or load-more
					// indicator.
					System.out.println(e1.toString());
				}
				// Maps the load action to its message code: 1 to REFRESH_DATA_FINISH, 2 to
				// LOAD_DATA_FINISH, anything else to FirstPage.
				if (action == 1) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, loaded ? 1 : 0, 0, list);
					mHandler.sendMessage(msg);
				} else if (action == 2) {
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, loaded ? 1 : 0, 0, list);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(FirstPage, loaded ? 1 : 0, 0, list);
					mHandler.sendMessage(msg);
				}

			};
		}.start();
	}
	/**
	 * Called once per first load. Status "-3" shows the empty-feed text instead of the list; any
	 * other status shows the list and binds a new adapter to shareList.
	 */
	private void setlistItemAdapter() {
		if("-3".equals(status)){
			lv_share.setVisibility(View.GONE);
			tv_noinfo.setVisibility(View.VISIBLE);
		}else{
			lv_share.setVisibility(View.VISIBLE);
			tv_noinfo.setVisibility(View.GONE);
			// The adapter receives shareList itself, not a copy, so later appends and removals in
			// the activity show up after notifyDataSetChanged.
			shareAdapter = new CircleMyInfoShareListAdapter(this,shareList);
			lv_share.setAdapter(shareAdapter);
		}
	}
	/**
	 * Binds one CircleListModel per row and attaches each row's click actions: profile, detail,
	 * image viewer, delete, comment, like and share.
	 */
	class CircleMyInfoShareListAdapter extends BaseAdapter {
		public List<CircleListModel> m_list;
		private Context mContext;
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		public static final int REQUSET = 1;
		/**
		 * A null list is replaced by an empty one, so getCount and getItem work without null
		 * checks.
		 */
		public CircleMyInfoShareListAdapter(Context context, List<CircleListModel> m_areas) {
			mContext = context;
			if (m_areas != null) {
				m_list = m_areas;
			} else {
				m_list = new ArrayList<CircleListModel>();
			}
		}

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CircleListModel info = m_list.get(position);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call and convertView is not reused, so no view
			// state carries over between rows.
			convertView = inflater.inflate(R.layout.circle_industrymysharelist_item, null);

			final ImageView iv_mypic = (ImageView) convertView.findViewById(R.id.iv_mypic);
			final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			final ImageView iv_isAuthentication = (ImageView) convertView.findViewById(R.id.iv_isAuthentication);
			final TextView tv_identity = (TextView) convertView.findViewById(R.id.tv_identity);
			final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			final LinearLayout ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			final GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
			final LinearLayout ll_gridView = (LinearLayout) convertView.findViewById(R.id.ll_gridView);
			final TextView tv_publishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
			final TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			final TextView tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			
			final LinearLayout ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
			final TextView tv_shareNum = (TextView) convertView.findViewById(R.id.tv_shareNum);
			final LinearLayout ll_zambia = (LinearLayout) convertView.findViewById(R.id.ll_zambia);
			final ImageView iv_zambia = (ImageView) convertView.findViewById(R.id.iv_zambia);
			final TextView tv_zambia = (TextView) convertView.findViewById(R.id.tv_zambia);
			final ImageView iv_friendClass = (ImageView) convertView.findViewById(R.id.iv_friendClass);
			final TextView tv_upNum = (TextView) convertView.findViewById(R.id.tv_upNum);
			final LinearLayout ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			final TextView tv_commentNum = (TextView) convertView.findViewById(R.id.tv_commentNum);

			final LinearLayout ll_original = (LinearLayout) convertView.findViewById(R.id.ll_original);
			final TextView tv_originalContent = (TextView) convertView.findViewById(R.id.tv_originalContent);
			final ImageView iv_originalImg = (ImageView) convertView.findViewById(R.id.iv_originalImg);
			
			tv_name.setText(info.realname);
			tv_identity.setText(info.identityName);
			tv_publishTime.setText(info.publishTime);
			tv_shareNum.setText("(" + info.shareNum + ")");
			tv_upNum.setText("(" + info.upNum + ")");
			tv_commentNum.setText("(" + info.commentNum + ")");
			// An empty headPIC shows the default avatar. Otherwise a cached image is applied at
			// once, and the callback applies one that finishes loading later.
			if (info.headPIC.equals("")){
				iv_mypic.setBackgroundResource(R.mipmap.userpic);
			}else {
				Drawable cachedImage = asyncImageLoader.loadDrawable(info.headPIC, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv_mypic.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(imageDrawable)));
					}
				});
				// loadDrawable returns a drawable only when one is already available. Otherwise
				// null comes back, and the view is set later by imageLoaded.
				if (cachedImage != null) {
					iv_mypic.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(cachedImage)));
				}
			}
			
			// friendClass "0" (normal) hides the badge. "2" (want-to-buy) and any other value show one
			// of two badges and tint the content background.
			if(info.friendClass.equals("0"))
				iv_friendClass.setVisibility(View.GONE);
			else if(info.friendClass.equals("2")){
				iv_friendClass.setVisibility(View.VISIBLE);
				iv_friendClass.setBackgroundResource(R.mipmap.cirqiu);
				ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
			}
			else{
				iv_friendClass.setVisibility(View.VISIBLE);
				iv_friendClass.setBackgroundResource(R.mipmap.circlegong);
				ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
			}
			// approveIcon "0" hides the verification badge and "1" to "3" pick one of three
			// badges. Any other value leaves the badge as the layout defines it.
			if (info.approveIcon.equals("0"))
				iv_isAuthentication.setVisibility(View.GONE);
			else if (info.approveIcon.equals("1")){
				iv_isAuthentication.setVisibility(View.VISIBLE);
				iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
			}
			else if (info.approveIcon.equals("2")) {
				iv_isAuthentication.setVisibility(View.VISIBLE);
				iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
			}
			else if (info.approveIcon.equals("3")) {
				iv_isAuthentication.setVisibility(View.VISIBLE);
				iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
			}

			// Avatar, name and identity each open the author's profile page with the same memberId
			// and name extras.
			iv_mypic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sign = new Intent(mContext, CircleIndustryMyInfoActivity.class);
					sign.setAction("android.intent.action.VIEW");
					sign.putExtra("memberId", info.memberID);
					sign.putExtra("name", info.realname);
					startActivity(sign);
				}
			});
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sign = new Intent(mContext, CircleIndustryMyInfoActivity.class);
					sign.setAction("android.intent.action.VIEW");
					sign.putExtra("memberId", info.memberID);
					sign.putExtra("name", info.realname);
					startActivity(sign);
				}
			});
			tv_identity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sign = new Intent(mContext, CircleIndustryMyInfoActivity.class);
					sign.setAction("android.intent.action.VIEW");
					sign.putExtra("memberId", info.memberID);
					sign.putExtra("name", info.realname);
					startActivity(sign);
				}
			});
			// An empty text body hides the whole content block, including the class tint set
			// above.
			if (info.friendContent.equals("")) {
				ll_content.setVisibility(View.GONE);
			} else {
				ll_content.setVisibility(View.VISIBLE);
				tv_content.setText(info.friendContent);
			}
			tv_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent classify = new Intent(mContext, CircleIndustryOriginalActivity.class);
					classify.setAction("android.intent.action.VIEW");
					classify.putExtra("infoId", info.infoId);
					startActivity(classify);
				}
			});
			// imgList is a comma-separated string of image addresses. A non-empty value shows a
			// grid with one cell per entry.
			if (!info.imgList.equals("")) {
				ll_gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(new GridViewAdapter(mContext, info.imgList));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Intent intent = new Intent(mContext, CirclePicActivity.class);
						// Tapping a cell passes the tapped index as "ID" and the post id as
						// "infoid", so the viewer can open at that image.
						intent.putExtra("ID", position);
						intent.putExtra("infoid", info.infoId);
						startActivity(intent);
					}
				});
			}else {
				ll_gridView.setVisibility(View.GONE);
			}
			// A non-empty originalID marks a repost. The original's text and image are shown, and
			// tapping the text opens the detail page for this row's infoId.
			if(!info.originalID.equals("")){
				ll_original.setVisibility(View.VISIBLE);
				tv_originalContent.setText(info.originalContent);
				Drawable cachedImage = asyncImageLoader.loadDrawable(info.originalImg, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv_originalImg.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(imageDrawable)));
					}
				});
				if (cachedImage != null) {
					iv_originalImg.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(cachedImage)));
				}
				tv_originalContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent classify = new Intent(mContext, CircleIndustryOriginalActivity.class);
						classify.setAction("android.intent.action.VIEW");
						classify.putExtra("infoId", info.infoId);
						startActivity(classify);
					}
				});
			}
			// isDel "1" shows the delete action; any other value hides it. The click handler is
			// attached in both cases.
			if(info.isDel.equals("1"))
				tv_delete.setVisibility(View.VISIBLE);
			else
				tv_delete.setVisibility(View.GONE);
			tv_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("确认删除该条信息吗");
					// The button labelled "确定" sends the delete request, and the one labelled "取消"
					// closes the dialog with no listener.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int item)
						{
							DbHelper db = new DbHelper(mContext);
							String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_deleteCircleInfo);
							RequestParams param = new RequestParams();
							try
							{
								// The request names the logged-in user and this row's post id. The
								// server answers with a status: "-1" means not allowed, "-2" means
								// failed, and anything else counts as deleted.
								param.put("memberId", db.getUserInfo().userId);
								param.put("msgID", info.infoId);
								AsyncHttpClient client = new AsyncHttpClient();
								client.setTimeout(40000);
								client.post(url,param,new AsyncHttpResponseHandler()
								{
									@Override
									public void onFailure(int arg0,Header[] arg1,byte[] arg2,Throwable arg3)
									{
										ToastUtil.showShort(mContext, "当前网络不佳，请稍后重试！");
									}

									@Override
									public void onSuccess(int arg0,Header[] arg1,byte[] arg2)
									{
										try
										{
											String jsonString = new String(arg2);
											JSONObject json = new JSONObject(jsonString);
											String status = json.getString("status");
											if (status.equals("-1"))
											{
												ToastUtil.showShort(mContext, "禁止删除!");
											}
											else if (status.equals("-2"))
											{
												ToastUtil.showShort(mContext, "删除失败！");
											}
											else
											{
												ToastUtil.showShort(mContext, "删除成功！");
												// Removes this row's own model, so earlier changes
												// to the list do not change which row is removed.
												m_list.remove(info);
												notifyDataSetChanged();
											}
										}
										catch (JSONException e)
										{
											e.printStackTrace();
											ToastUtil.showShort(mContext, "删除失败，请稍后重试!");
										}
									}
								});
							}
							catch (Exception e)
							{
								ToastUtil.showShort(mContext, "服务器繁忙，请稍后重试!");
							}
						}
					});
					builder.setPositiveButton("取消", null);
					builder.create().show();
				}
			});
			if (info.address.equals("")) {
				tv_location.setVisibility(View.GONE);
			} else {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(info.address);
			}
			ll_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the comment popup for this post. The current user's realname is the
					// comment author, and the two empty strings mean no reply target.
					showCommentPop(v, info.infoId, tv_commentNum, position, db.getUserInfo().realname, "", "");

				}
			});

			// An upLogInfoID of "0" is shown as already liked. A successful like below stores "0",
			// so a redraw keeps the liked state.
			if (info.upLogInfoID.equals("0")) 
			{
				tv_zambia.setText("已赞 ");
				iv_zambia.setBackgroundResource(R.mipmap.zambia2);
			} else
			{
				tv_zambia.setText("赞 ");
				iv_zambia.setBackgroundResource(R.mipmap.zambia);
			}
			// Sends msgType "0", the viewer id, the post id and JGUserName to the like endpoint.
			// Only a status other than "-1" and "-2" changes the row.
			ll_zambia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DbHelper db = new DbHelper(mContext);
					String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_saveUp);
					RequestParams param = new RequestParams();
					try {
						param.put("msgType", "0");
						param.put("memberId", db.getUserInfo().userId);
						param.put("msgID", info.infoId);
						param.put("JGUserName", JGUserName);
						AsyncHttpClient client = new AsyncHttpClient();
						client.setTimeout(40000);
						client.post(url, param, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								ToastUtil.showShort(mContext, "当前网络不佳，请稍后重试!");
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								try {
									String jsonString = new String(arg2);
									JSONObject json = new JSONObject(jsonString);
									String status = json.getString("status");
									if (status.equals("-1")) {
										ToastUtil.showShort(mContext, "点赞失败!");
									} else if (status.equals("-2")) {
										ToastUtil.showShort(mContext, "您已经赞过！");
									} else {
										// The new like total comes from data[0].num. For example
										// {"status":"1","data":[{"num":"5"}]} sets the counter to
										// "(5)".
										JSONArray data = new JSONObject(jsonString).getJSONArray("data");
										String num = data.getJSONObject(0).getString("num");
										tv_upNum.setText("(" + num + ")");
										tv_zambia.setText("已赞 ");
										info.setUpNum(num);
										info.setUpLogInfoID("0");
										// Goes through the activity's adapter field, which is this
										// adapter, so every row is rebound from the updated
										// models.
										shareAdapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showShort(mContext, "点赞失败，请稍后重试!");
								}
							}
						});
					} catch (Exception e) {
						ToastUtil.showShort(mContext, "服务器繁忙，请稍后重试!");
					}
				}
			});

			ll_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the post text, or the original post's text when this post has no text
					// of its own.
					if (info.friendContent.equals("")) {
						new PopupWindows(mContext, v, info.infoId, info.originalContent);
					} else {
						new PopupWindows(mContext, v, info.infoId, info.friendContent);
					}
				}
			});

			return convertView;
		}
		/**
		 * Full-screen share popup shown from its constructor. Each target dismisses the popup
		 * first and then starts its share.
		 */
		public class PopupWindows extends PopupWindow {

			public PopupWindows(final Context mContext, View parent, final String infoid, final String friendContent) {
				View view = View.inflate(mContext, R.layout.circle_indu_share_popu, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.circle_fade_ins));
				TextView wechat = (TextView) view.findViewById(R.id.wechat);
				TextView wxcircle = (TextView) view.findViewById(R.id.wxcircle);
				TextView message = (TextView) view.findViewById(R.id.message);
				TextView qq = (TextView) view.findViewById(R.id.qq);
				TextView qzone = (TextView) view.findViewById(R.id.qzone);
				TextView tv_circle = (TextView) view.findViewById(R.id.tv_circle);
				TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
				this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				this.setContentView(view);
				// Shown at the bottom of the window of the tapped view as soon as the object is
				// constructed, so the caller does not need to keep a reference.
				this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				this.update();
				wechat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// The two first-row targets clear HomeNewOfferFrament.newoffer before
						// calling wechatShare, with 0 for the wechat view and 1 for the wxcircle
						// view.
						HomeNewOfferFrament.newoffer = "";
						ShareUntil.wechatShare(0, mContext, infoid, friendContent);
					}
				});
				wxcircle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						HomeNewOfferFrament.newoffer = "";
						ShareUntil.wechatShare(1, mContext, infoid, friendContent);
					}
				});
				qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						ShareUntil.qqShare(mContext, infoid, friendContent);
					}
				});
				qzone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						ShareUntil.qzoneShare(mContext, infoid, friendContent);
					}
				});
				message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						Intent intent = new Intent(mContext, MySmsActivity.class);
						// The SMS screen receives the share link, built as base address plus the
						// Interface_CircleShareApp path plus the post id, and sendType "1".
						intent.putExtra("Url", InterfaceUrl.FZurl + getResources().getString(R.string.Interface_CircleShareApp)
								+ infoid);
						intent.putExtra("sendType", "1");
						mContext.startActivity(intent);
					}
				});	
				tv_circle.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						dismiss();
						// Reposting inside the app opens the share editor with the original post
						// id.
						Intent intent = new Intent(mContext, CircleIndustrySendShareActivity.class);
						intent.putExtra("infoId", infoid);
						mContext.startActivity(intent);
					}
				});
				tv_bottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}

		}
//*********************gridview适配器*****************************
		private class GridViewAdapter extends BaseAdapter {
			private Context mContext;
			private String list;
			private String[] pic;

			/**
			 * Splits the comma-separated address list once. For "a.jpg,b.jpg" getCount is 2. A
			 * string with no comma gives a single cell.
			 */
			public GridViewAdapter(Context context, String imgList) {
				this.mContext = context;
				this.list = imgList;
				pic = list.split(",");
			}

			@Override
			public int getCount() {
				return pic.length;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.industryimage, null);
				final ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				// Three columns, with 160 px of the screen width left for margins. On a 1080 px
				// wide screen that is (1080 - 160) / 3 = 306, and the height is 306 * 5 / 7 = 218
				// after integer division.
				int imgWidth = (width - 160) / 3;
				ViewGroup.LayoutParams param = iv.getLayoutParams();
				param.width = imgWidth;
				param.height = imgWidth * 5 / 7;
				// Loads through the enclosing adapter's shared asyncImageLoader.
				Drawable cachedImage = asyncImageLoader.loadDrawable(pic[position], new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(imageDrawable)));
					}
				});
				if (cachedImage != null) {
					iv.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(cachedImage)));
				}
				return convertView;
			}
		}
	}
	/**
	 * Shows a bottom comment bar sized to the full screen width and one sixth of the screen
	 * height. On send it passes the escaped text to comment with the row position and reply fields
	 * captured here.
	 */
	private void showCommentPop(View parent, final String MsgID, final TextView tv_commentNum, final int position,final String createName,
			final String oppositeName, final String oppositeMemberId) {

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		@SuppressWarnings("deprecation")
		final int width = display.getWidth();
		@SuppressWarnings("deprecation")
		final int height = display.getHeight() * 1 / 6;
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
		animation.setDuration(500);
		// The popup and its view are built once and reused. Later calls only animate it and show
		// it again.
		if (pop1 == null) {
			popView = LayoutInflater.from(MyCircleListActivity.this).inflate(R.layout.dialog_comment, null);
			pop1 = new PopupWindow(popView, width, height);
			ColorDrawable dw = new ColorDrawable(0);
			pop1.setBackgroundDrawable(dw);
			pop1.setOutsideTouchable(true);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			popView.setFocusableInTouchMode(true);
		}
		popView.setAnimation(animation);
		popView.startAnimation(animation);
		pop1.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop1.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		final EditText commentEdit = (EditText) popView.findViewById(R.id.commentEdit);
		commentEdit.setHint("评论：");
		Button commentButton = (Button) popView.findViewById(R.id.commentButton);
		// A new listener replaces the old one on each call, so the reused button always posts for
		// the row that opened the popup most recently.
		commentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected with a toast, and the popup stays open.
				if(commentEdit.getText().toString().equals("")){
					ToastUtil.showShort(MyCircleListActivity.this, "评论不能为空");
					return;
				}
				// The text is passed through Unicode.string2Unicode before it is sent. The popup
				// is closed and the field cleared right after the request starts, before any
				// reply.
				comment(MsgID, Unicode.string2Unicode(commentEdit.getText().toString()), tv_commentNum, position,createName, oppositeName, oppositeMemberId);
				pop1.dismiss();
				commentEdit.setText("");
			}
		});
	}
	/**
	 * Posts a comment and, on success, writes the returned comment count into the row that opened
	 * the popup.
	 */
	private void comment(String MsgID, String msgContent, final TextView tv_commentNum, final int position, final String createName,
			final String oppositeName, final String oppositeMemberId) {
		DbHelper db = new DbHelper(this);
		// The row is taken now, at send time. If the list is refreshed before the reply, the count
		// still goes to this model object.
		final CircleListModel row = shareList.get(position);
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveComment);
		final RequestParams param = new RequestParams();
		try {
			param.put("msgType", "0");
			// memberId is sent empty when selectById reports no stored user.
			if (db.selectById() > 0) {
				param.put("memberId", db.getUserInfo().userId);
			} else {
				param.put("memberId", "");
			}
			param.put("msgID", MsgID);
			param.put("msgContent", msgContent);
			param.put("createName", createName);
			param.put("oppositeName", oppositeName);
			param.put("oppositeMemberId", oppositeMemberId);
			param.put("JGUserName", JGUserName);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);
			// Reply status "-1" means incomplete data and "-2" means failure. Any other status is
			// treated as success and must carry data[0].num.
			client.post(url, param, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.showShort(MyCircleListActivity.this, "当前网络不佳,请稍后重试！");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String jsonString = new String(arg2);
						JSONObject json = new JSONObject(jsonString);
						String status = json.getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(MyCircleListActivity.this, "信息不完整!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(MyCircleListActivity.this, "评论失败！");
						} else {
							ToastUtil.showShort(MyCircleListActivity.this, "评论成功！");
							// The new comment count comes from data[0].num and is stored on the
							// row that was at the captured position when the comment was sent.
							JSONArray data = new JSONObject(jsonString).getJSONArray("data");
							String num = data.getJSONObject(0).getString("num");
							row.setCommentNum(num);
							shareAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(MyCircleListActivity.this, "评论失败,请稍后重试！");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(this, "服务器繁忙，请稍后重试！");
		}
	}
/**
 * 统计时长
 */
	@Override
	protected void onPause()
	{
		// Ends the page timer started in onResume under the same page name.
		super.onPause();
		MobclickAgent.onPageEnd("我的圈子列表");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	{
		// Starts page timing under the name that onPause ends, so each visible period is recorded
		// as one page view.
		super.onResume();
		MobclickAgent.onPageStart("我的圈子列表");
		MobclickAgent.onResume(this);
	}
}
