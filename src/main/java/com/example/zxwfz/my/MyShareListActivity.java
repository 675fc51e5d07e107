/*
 * Shows a paged list of circle posts for one member, named by the memberId and name extras, and
 * lets the viewer like, comment on, delete and share each post. loadData sends the page request on
 * a worker thread, parses each JSON row into a CircleListModel and hands the list to mHandler. On
 * the main thread, mHandler appends that list to shareList and then builds the adapter, notifies
 * it, or ends the list's refresh or load-more state, depending on the message code. shareList is
 * the one list the inner adapter also holds, so onRefresh clears it, the handler appends to it and
 * a delete the server accepts removes from it, each followed by notifyDataSetChanged. Row actions
 * call the server through AsyncHttpClient and update both the row's widgets and its model; the
 * comment popup and the share-permission check belong to the activity.
 */
package com.example.zxwfz.my;

import android.annotation.SuppressLint;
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
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.SPUtils;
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
 * Most state below is touched only on the main thread, except page, memberId and db, which the
 * loadData worker thread reads, and status, which that thread writes.
 */
public class MyShareListActivity extends BaseActivity {
	/**
	 * 首次加载第一页,刷新页面
	 */
	private static final int FirstPage = 1;
	/**
	 * 上拉加载更多完成
	 */
	private static final int LOAD_DATA_FINISH = 10; 
	/**
	 * 下拉刷新完成
	 */
	private static final int REFRESH_DATA_FINISH = 11; 
	/**
	 * Sent as pageIndex. It is reset to 1 on refresh, raised before each load-more, and lowered
	 * again by the handler when that load-more fails; for example, a failed load-more from page 1
	 * sends 2 and then returns page to 1.
	 */
	private int page = FirstPage;
	private NewsListView lv_share;
	/**
	 * Backing list for the row adapter, which gets this same instance, so every change here must
	 * be followed by notifyDataSetChanged on the main thread.
	 */
	private List<CircleListModel> shareList = new ArrayList<CircleListModel>();
	private CircleMyInfoShareListAdapter shareAdapter;
	/**
	 * Source of the signed-in user's id and name, used for the title choice, the page request and
	 * the commenter name passed to showCommentPop.
	 */
	private DbHelper db = new DbHelper(this);
	private LayoutInflater inflater = null;
	/**
	 * Comment popup and its content view; both are created on the first showCommentPop call and
	 * reused for every later row.
	 */
	private PopupWindow pop1;
	private View view1; 
	/**
	 * Status of the most recent page response, written by the worker thread. "-3" makes
	 * setlistItemAdapter show tv_noinfo instead of the list, and it stops load-more from notifying
	 * the adapter. If a request fails before parsing, the earlier value stays.
	 */
	private String status;
	private String memberId;
	private TextView tv_noinfo;
	private String name;
	/**
	 * Read from stored preferences in initView, empty when unset, and sent with likes and
	 * comments.
	 */
	String JGUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_industry_myinfoshare);
		initView();
	}
	
	/**
	 * Reads the target member from the intent and picks the title by comparing that member with
	 * the signed-in user. It then starts the first load and wires pull-to-refresh and load-more to
	 * loadData.
	 */
	private void initView() {
		JGUserName=(String) SPUtils.get(this, "JGUserName", "");
		Intent intent=getIntent();
		memberId=intent.getStringExtra("memberId");
		name=intent.getStringExtra("name");
		// The own-info title is used when the signed-in user's id equals the memberId extra;
		// otherwise the name extra plus a suffix becomes the title.
		if(db.getUserInfo().userId.equals(memberId)){
			initTitle("我的信息");
		}else{
			initTitle(name+"的分享");
		}    
		tv_noinfo=(TextView) findViewById(R.id.tv_noinfo);
		lv_share=(NewsListView)findViewById(R.id.lv_share);
		// Type 0 ends in the FirstPage message, which is the only path that creates the adapter.
		loadData(0);
		//使用接口回调NewsListViews刷新后的数据
		lv_share.setOnRefreshListener(new NewsListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = FirstPage;
                // Clearing and notifying right away keeps the adapter from drawing rows that have
                // left the list; the handler then appends the fresh first page.
                shareList.clear();
	            if (shareAdapter != null) {
	                shareAdapter.notifyDataSetChanged();
	            }
				loadData(1);
			}
		});
		//使用接口回调NewsListView加载更多后的数据
		lv_share.setOnLoadListener(new NewsListView.OnLoadMoreListener() 
		{							
			@Override
			public void onLoadMore() {
				// Raised before the request so loadData sends the next pageIndex; the handler
				// undoes this when the load-more brings no status "1" result.
				page++;  //动态改变url的页数参数
				loadData(2);
			}
		});
	}

	/**
	 * Builds the title bar with a back image whose clicks go to leftCilckListener.
	 */
	private void initTitle(String string) {
		new TitleBuilder(MyShareListActivity.this).setLeftImageRes(R.mipmap.back)
		    .setLeftTextOrImageListener(leftCilckListener).setMiddleTitleText(string);
	}
	
	private View.OnClickListener leftCilckListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the left title image is handled, and it closes this screen.
			switch (v.getId()) {
			case R.id.title_left_imageview:
				finish();
				break;
			}
		}
	};
	/**
     * 按当前页数加载数据(首次加载、下拉刷新和上拉加载更多)
     * @param type 0首次加载,1下拉刷新,2加载更多
     */
    public void loadData(final int  type) 
    {
        // The blocking request runs on a new Thread. Exactly one message goes to mHandler even
        // after an exception, so the list always leaves its refresh or load-more state. Type 1
        // maps to REFRESH_DATA_FINISH, type 2 to LOAD_DATA_FINISH, and any other type to
        // FirstPage.
        new Thread()
        {
            @SuppressLint("HandlerLeak")
			@Override
            public void run() 
            {
                // Stays empty when the request fails or the status is not "1", so the handler then
                // appends nothing.
                List<CircleListModel> list = new ArrayList<CircleListModel>();
                // Becomes true only after a 200 response with status "1" whose rows all parsed;
                // load-more uses it to keep or roll back the page number.
                boolean loaded = false;
                try 
                {
                    String path = InterfaceUrl.FZurl+ getResources().getString(
                    		R.string.Interface_getMyCircleList);  //请求地址
                     
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST"); // 设置请求方法为post
                    
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Form body, for example on page 2:
                    // pageIndex=2&pageSize=4&memberID=<memberId>&userid=<viewer id>, with values
                    // appended unchanged.
                    String data = new StringBuffer().append("pageIndex").append("=").append(page).append("&pageSize").append("=").append("4")
        					.append("&memberID").append("=").append(memberId).append("&userid").append("=").append(db.getUserInfo().userId).toString();
					// The body must be written before getResponseCode, which completes the
					// request; the output stream cannot be written after that.
					conn.getOutputStream().write(data.getBytes());      //输入参数
                    //得到服务器的返回码是否连接成功
                    if (conn.getResponseCode() == 200) 
                    {
                        InputStream is = conn.getInputStream();
                        // 根据输入流is去得到一个json字符串
                        String json = LiuZhuanChuan.inputStream2String(is); 
                        JSONObject jo=new JSONObject(json);
                        // Kept in the field so the main thread can check it once the message
                        // arrives.
                        status=jo.getString("status");
                        if(status.equals("1")){
                        JSONArray jla=jo.getJSONArray("data");
                        // Every field is read with getString, so a row missing any key throws and
                        // ends the loop. Rows added before it are still delivered, but loaded
                        // stays false.
                        for(int i=0;i<jla.length();i++){
                        	CircleListModel cm=new CircleListModel();
                        	JSONObject job=jla.getJSONObject(i);
                        	String infoId = job
									.getString("friendCircleInfoID");
							String JSONmemberID = job
									.getString("memberID");
							String address = job
									.getString("address");
							String shareNum = job.getString("shareNum");
							String upNum = job.getString("upNum");
							String commentNum = job.getString("commentNum");
							String friendContent = job.getString("friendContent");
							String originalID = job.getString("originalID");
							String originalContent = job.getString("originalContent");
							String originalImg = job.getString("originalImg");
							String upLogInfoID = job.getString("upLogInfoID");
							String publishTime = job.getString("publishTime");
							// imgList stays one comma-separated string; GridViewAdapter splits it
							// when the row is drawn.
							String imgList = job.getString("imgList");
							// 头像
							String headPIC = job
									.getString("headPIC");
							//基本信息
							String realname = job.getString("realname");
							String identityName = job.getString("identityName");
							String friendClass = job.getString("friendClass");
							String isDel=job.getString("isDel");
							String isPurchase=job.getString("isPurchase");
							String approveIcon=job.getString("approveIcon");
							cm.setFriendClass(friendClass);
							cm.setApproveIcon(approveIcon);
							// isPurchase is stored as isVIPCompany, which getView later resolves
							// as a mipmap resource name.
							cm.setIsVIPCompany(isPurchase);
							cm.setInfoId(infoId);
							cm.setMemberID(JSONmemberID);
							cm.setFriendContent(friendContent);
							cm.setImgList(imgList);
							cm.setPublishTime(publishTime);
							cm.setAddress(address);
							cm.setShareNum(shareNum);
							cm.setUpNum(upNum);
							cm.setCommentNum(commentNum);
							cm.setHeadPIC(headPIC);
							cm.setRealname(realname);
							cm.setIsDel(isDel);
							cm.setOriginalID(originalID);
							cm.setOriginalContent(originalContent);
							cm.setOriginalImg(originalImg);
							cm.setUpLogInfoID(upLogInfoID);
							cm.setIdentityName(identityName);
							list.add(cm);
                        }
                        loaded = true;
                    }
                    }
                    
                    conn.disconnect();
                    
                    
                } catch (Exception e) {
                	// The error is only printed; the message below still goes out with whatever
                	// rows list holds.
                	System.out.println(e.toString());
                }
                
                if(type==1){
                	Message message = mHandler.obtainMessage(REFRESH_DATA_FINISH,list);
                    mHandler.sendMessage(message);
                }else if(type==2){
                	// arg1 carries loaded: 1 keeps the page number, 0 makes the handler lower it.
                	Message message = mHandler.obtainMessage(LOAD_DATA_FINISH,loaded ? 1 : 0,0,list);
                    mHandler.sendMessage(message);	
                }else{
	                // FirstPage also serves as the message code for the initial load.
	                Message message = mHandler.obtainMessage(FirstPage,list);
	                mHandler.sendMessage(message);
                }
            }
            
        }.start();
    }
    
  //通过handler向主线程传递信息
     @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
     {
        // Runs on the main thread, which owns shareList and the adapter. Rows are appended before
        // the switch for every code: after a refresh, the list cleared in onRefresh holds just the
        // new page, and each load-more grows it, for example from 4 rows to 8.
        public void handleMessage(Message msg) {
                shareList.addAll((List<CircleListModel>) msg.obj);
                switch (msg.what) 
                {
	                case FirstPage: //第一页或刷新数据，通过setAdapter方法
	                    setlistItemAdapter();
	                    break;
	                case LOAD_DATA_FINISH:  //已有数据，通知数据改变
	                    // A failed load-more rolls the page back, so the next scroll asks for the
	                    // same page again: if page 3 fails, page returns to 2 and the next attempt
	                    // sends 3 once more.
	                    if (msg.arg1 == 0) {
	                        page--;
	                    }
	                    // Skipped while no adapter exists and when the last status was "-3".
	                    if (shareAdapter != null && !"-3".equals(status)) 
	                    {
	                        shareAdapter.notifyDataSetChanged();
	                    }
	                    // Called whether or not rows arrived, so the list always leaves its
	                    // loading-more state.
	                    lv_share.onLoadMoreComplete();
	                    break;
	                case REFRESH_DATA_FINISH:  //刷新
	                    // Refresh never builds an adapter; it only notifies one built earlier by
	                    // the first load.
	                    if (shareAdapter != null) {
	                        shareAdapter.notifyDataSetChanged();
	                    }
	                    lv_share.onRefreshComplete();
	                    break;
                }
        }
    };
    
    /**
     * Reached only from the first-load message. It chooses between the list and the empty-info
     * text by status and builds a new adapter over shareList.
     */
    private void setlistItemAdapter() {
    	if("-3".equals(status)){
    		lv_share.setVisibility(View.GONE);
    		tv_noinfo.setVisibility(View.VISIBLE);
    	}else{
    		lv_share.setVisibility(View.VISIBLE);
    		tv_noinfo.setVisibility(View.GONE);
    		// The adapter keeps the same shareList instance. Later clears (onRefresh) and appends
    		// (the handler) therefore show up after notifyDataSetChanged, without building a new adapter.
    		shareAdapter = new CircleMyInfoShareListAdapter(MyShareListActivity.this,shareList);
			lv_share.setAdapter(shareAdapter);
		}
	}
	/**
     * 自定义适配器
     */
    class  CircleMyInfoShareListAdapter extends BaseAdapter  
    {
    	public static final int REQUSET = 1;  
        /**
         * The same object as the activity's shareList when setlistItemAdapter builds this adapter,
         * so a removal here also removes the row from the activity's data.
         */
        public List<CircleListModel> m_list; 
        private Context mContext;
    	/**
    	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
    	 */
    	public CircleMyInfoShareListAdapter(Context mContext,List<CircleListModel> list) 
    	{
    		this.mContext = mContext;
    		if (list != null) {
    			this.m_list = list;
			} else {
	    		this.m_list = new ArrayList<CircleListModel>();
			}
    		
    	}
    	@Override
    	public int getCount() 
    	{
    		return m_list.size();
    	}
    	
    	@Override
    	public Object getItem(int position) 
    	{
    		return m_list.get(position);
    	}
    	
    	@Override
    	public long getItemId(int position) 
    	{
    		// The position doubles as the id, so ids shift after a row is removed.
    		return position;
    	}
    	
		/**
		 * One loader per row adapter, also used by every nested GridViewAdapter for its grid
		 * images.
		 */
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    	
    	/**
    	 * Each call inflates a new row and binds the model at position: text, avatar, badges,
    	 * content, image grid, quoted original, delete, location, and the comment, like and share
    	 * actions. Listeners capture the final info model, so actions update that object instead
    	 * of looking the row up by position again.
    	 */
    	@Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
        {
    		final CircleListModel info = m_list.get(position);
    		final TextView tv_commentNum,tv_upNum;
    		final ImageView iv_originalImg;
    		final ImageView iv_zambia;
    		final ImageView iv_mypic;
    		final TextView tv_zambia;
    		View view;
			LayoutInflater factory = (LayoutInflater)mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = factory.inflate(R.layout.circle_industrymysharelist_item, null);
			// 头像
			iv_mypic = (ImageView) view
					.findViewById(R.id.iv_mypic);
			// 分类
			ImageView iv_friendClass=(ImageView) view
					.findViewById(R.id.iv_friendClass);
			// 认证图标
			ImageView iv_isAuthentication = (ImageView) view
					.findViewById(R.id.iv_isAuthentication);
			// 会员图标
			ImageView iv_isVIPCompany = (ImageView) view
					.findViewById(R.id.iv_isVIPCompany);
			// 姓名
			TextView tv_name = (TextView) view
					.findViewById(R.id.tv_name);
			// 身份
			TextView tv_identity = (TextView) view
					.findViewById(R.id.tv_identity);
			// 信息内容
			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			//信息背景
			LinearLayout ll_content=(LinearLayout) view
					.findViewById(R.id.ll_content);
			// gridview
			GridView gridView = (GridView) view
					.findViewById(R.id.gridView); 
			LinearLayout ll_gridView = (LinearLayout) view
					.findViewById(R.id.ll_gridView);
			// 时间
			TextView tv_publishTime = (TextView) view
					.findViewById(R.id.tv_publishTime);
			TextView tv_delete = (TextView) view
					.findViewById(R.id.tv_delete);
			//地址
			TextView tv_location=(TextView) view
					.findViewById(R.id.tv_location);
			//分享
			LinearLayout ll_share=(LinearLayout) view
					.findViewById(R.id.ll_share);
			tv_upNum = (TextView) view
					.findViewById(R.id.tv_upNum);
			tv_commentNum = (TextView) view
					.findViewById(R.id.tv_commentNum);
			TextView tv_shareNum = (TextView) view
					.findViewById(R.id.tv_shareNum);
			//点赞
			LinearLayout ll_zambia = (LinearLayout) view
					.findViewById(R.id.ll_zambia);
			iv_zambia=(ImageView) view.findViewById(R.id.iv_zambia);
			tv_zambia = (TextView) view.findViewById(R.id.tv_zambia);
			//原创信息
			LinearLayout ll_original = (LinearLayout) view
					.findViewById(R.id.ll_original);
			TextView tv_originalContent = (TextView) view
					.findViewById(R.id.tv_originalContent);
			iv_originalImg = (ImageView) view.findViewById(R.id.iv_originalImg);
			LinearLayout ll_comment=(LinearLayout) view
					.findViewById(R.id.ll_comment);
			
			tv_name.setText(info.realname);
			tv_identity.setText(info.identityName);
			tv_publishTime.setText(info.publishTime);
			// Counts appear in parentheses; a shareNum of 3 reads "(3)".
			tv_shareNum.setText("(" + info.shareNum+ ")");
			tv_upNum.setText("(" + info.upNum + ")");
			tv_commentNum.setText("(" + info.commentNum + ")");
			// An empty headPIC shows the default picture. Otherwise, a non-null return from
			// loadDrawable is applied at once, and the callback applies the drawable it is given.
			if(info.headPIC.equals("")){
				iv_mypic.setBackgroundResource(R.mipmap.userpic);
			}else{
				Drawable cacheImage = asyncImageLoader.loadDrawable(info.headPIC,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable) {
								iv_mypic.setBackground(new BitmapDrawable(
										DrawableToBitmap
												.drawableToBitmap(imageDrawable)));
							}
						});
				if (cacheImage != null) {
					iv_mypic.setBackground(new BitmapDrawable(DrawableToBitmap
							.drawableToBitmap(cacheImage)));
				}
			}
			// Values "0" to "3" choose the badge; any other value leaves the icon as the layout
			// inflated it.
			if (info.approveIcon.equals("0")) {
				iv_isAuthentication.setVisibility(View.GONE);
			} else if (info.approveIcon.equals("1")) {
				iv_isAuthentication.setVisibility(View.VISIBLE);
				iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
			} else if (info.approveIcon.equals("2")) {
				iv_isAuthentication.setVisibility(View.VISIBLE);
				iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
			} else if (info.approveIcon.equals("3")) {
				iv_isAuthentication.setVisibility(View.VISIBLE);
				iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
			}
			// A non-empty value is looked up as a mipmap name at run time; getIdentifier returns 0
			// when no such resource exists.
			if (!info.isVIPCompany.equals("")) {
				iv_isVIPCompany.setVisibility(View.VISIBLE);
				iv_isVIPCompany.setBackgroundResource(getResources()
						.getIdentifier(info.isVIPCompany, "mipmap",
								"com.example.zxwfz"));
			} else {
				iv_isVIPCompany.setVisibility(View.GONE);
			}
			// Avatar, name and identity each open CircleIndustryMyInfoActivity with the row's
			// memberID and realname as the memberId and name extras.
			iv_mypic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CircleIndustryMyInfoActivity.class);
					intent.setAction("android.intent.action.VIEW");
					intent.putExtra("memberId", info.memberID);
					intent.putExtra("name", info.realname);
					startActivity(intent);
				}
			});
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CircleIndustryMyInfoActivity.class);
					intent.setAction("android.intent.action.VIEW");
					intent.putExtra("memberId", info.memberID);
					intent.putExtra("name", info.realname);
					startActivity(intent);
				}
			});
			tv_identity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CircleIndustryMyInfoActivity.class);
					intent.setAction("android.intent.action.VIEW");
					intent.putExtra("memberId", info.memberID);
					intent.putExtra("name", info.realname);
					startActivity(intent);
				}
			});
			// Empty text hides the whole content block; tv_content gets its click listener either
			// way.
			if (info.friendContent.equals("")) { 
				ll_content.setVisibility(View.GONE);
			} else {
				ll_content.setVisibility(View.VISIBLE);
				tv_content.setText(info.friendContent);
			}
			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CircleIndustryOriginalActivity.class);
					intent.setAction("android.intent.action.VIEW");
					intent.putExtra("infoId", info.infoId);
					startActivity(intent);
				}
			});
			// The grid is shown, with a new GridViewAdapter, only for a non-empty imgList. A
			// tapped cell passes its index as ID along with the post's infoId.
			if(!info.imgList.equals("")){
				/**
		    	 * 动态数据源话gridview图片
		    	 */
		    	gridView.setAdapter(new GridViewAdapter(mContext,
		    			info.imgList));	
		    	/**
		    	 * 点击gridview图片查看大图
		    	 */
		    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent,
		    				View view, int position, long id) {
		    			Intent intent = new Intent(mContext,
		    					CirclePicActivity.class);
		    			intent.putExtra("ID", position);
		    			intent.putExtra("infoid", info.infoId);
		    			startActivity(intent);
		    		}
		    	});
				ll_gridView.setVisibility(View.VISIBLE);
			}else{
				ll_gridView.setVisibility(View.GONE);
			}
			
			// A non-empty originalID shows the quoted original's text and image, and the
			// class-icon branch below is skipped.
			if(!info.originalID.equals("")){
				ll_original.setVisibility(View.VISIBLE);
				tv_originalContent.setText(info.originalContent);
				Drawable cacheImage = asyncImageLoader.loadDrawable(info.originalImg,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable) {
								iv_originalImg.setBackground(new BitmapDrawable(
										DrawableToBitmap
												.drawableToBitmap(imageDrawable)));
							}
						});
				if (cacheImage != null) {
					iv_originalImg.setBackground(new BitmapDrawable(DrawableToBitmap
							.drawableToBitmap(cacheImage)));
				}
				// Tapping the quoted text opens the detail for this row's own infoId, not for
				// originalID.
				tv_originalContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CircleIndustryOriginalActivity.class);
						intent.setAction("android.intent.action.VIEW");
						intent.putExtra("infoId", info.infoId);
						startActivity(intent);
					}
				});
			}else{
				// Without an original, friendClass "0", "1" and "2" each choose an icon and set
				// the same grey content background; other values change neither.
				if (info.friendClass.equals("0")) {
					iv_friendClass.setVisibility(View.VISIBLE);
					iv_friendClass.setBackgroundResource(R.mipmap.ciroffer);
					ll_content.setBackgroundColor((Color
							.parseColor("#dcdce4")));
				} else if (info.friendClass.equals("2")) {
					iv_friendClass.setVisibility(View.VISIBLE);
					iv_friendClass.setBackgroundResource(R.mipmap.cirqiu);
					ll_content.setBackgroundColor((Color
							.parseColor("#dcdce4")));
				} else if (info.friendClass.equals("1")) {
					iv_friendClass.setVisibility(View.VISIBLE);
					iv_friendClass.setBackgroundResource(R.mipmap.circlegong);
					ll_content.setBackgroundColor((Color
							.parseColor("#dcdce4")));
				}
			}
			// Delete shows only when isDel is "1"; the listener is attached either way.
			if(info.isDel.equals("1")){
				tv_delete.setVisibility(View.VISIBLE);
			}else{
				tv_delete.setVisibility(View.GONE);
			}
			// The confirm label sits on the negative button and sends the delete; the other button
			// closes the dialog and does nothing else.
			tv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("系统提示");
					builder.setMessage("确认删除该条信息吗");
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the signed-in user's id and the post id. An exception while
							// building or posting the request is swallowed, and no message is
							// shown.
							DbHelper db=new DbHelper(mContext);
							String url = InterfaceUrl.FZurl
									+ getResources().getString(
											R.string.Interface_deleteCircleInfo);
							RequestParams params = new RequestParams(); 
							try{
								params.put("memberId", db.getUserInfo().userId);
								params.put("msgID", info.infoId);
								AsyncHttpClient client = new AsyncHttpClient();
								client.post(url, params,
										new AsyncHttpResponseHandler() {
											@Override
											public void onFailure(int arg0,
													Header[] arg1,
													byte[] arg2,
													Throwable arg3) {
												ToastUtil.showShort(mContext,"删除失败！");
											}
											@Override
											public void onSuccess(int arg0,
													Header[] arg1, byte[] arg2) {
												String json = new String(arg2);
												try {
													String status = new  JSONObject(json).getString("status").toString();
													// "-1" and "-2" are refusal and failure. Any other
													// status counts as deleted, and this row's own
													// model is removed from the list.
													if(status.equals("-1")){
														ToastUtil.showShort(mContext,"禁止删除!");
													}else if(status.equals("-2")){
														ToastUtil.showShort(mContext,"删除失败！");
													}else{
														ToastUtil.showShort(mContext,"删除成功！");
														// The list here is the activity's shareList, so this
														// also shortens the activity's data; List.remove
														// finds the model through its equals method.
														m_list.remove(info);
														notifyDataSetChanged();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
							}catch(Exception e){
							}
						}
					});
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				}
			});
			// An empty address hides the location text.
			if(info.address.equals("")){
				tv_location.setVisibility(View.GONE);
			}else{
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(info.address);
			}
			ll_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the shared comment popup for this row, with the signed-in user's name
					// as commenter; the opposite name and member id are passed empty.
					showCommentPop(arg0,info.infoId,tv_commentNum,position,db.getUserInfo().realname,"","");
				}
			});
			// upLogInfoID "0" is treated as already liked, and the like handler below writes "0"
			// after a successful like.
			if (info.upLogInfoID.equals("0")) {
				tv_zambia.setText("已赞 ");
				iv_zambia.setBackgroundResource(R.mipmap.zambia2);
			} else {
				tv_zambia.setText("赞 ");
				iv_zambia.setBackgroundResource(R.mipmap.zambia);
			}
			final TextView tv_zambia1=tv_zambia;
			final ImageView iv_zambia1=iv_zambia;
			// Sends msgType "0" with the viewer, the post id and JGUserName. Status "-1" and "-2"
			// only show a toast. Any other status reads data[0].num as the new count; for example,
			// {"status":"1","data":[{"num":"5"}]} shows "(5)".
			ll_zambia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DbHelper db = new DbHelper(mContext);
					String url = InterfaceUrl.FZurl
							+ getResources().getString(
									R.string.Interface_saveUp);
					RequestParams params = new RequestParams(); 
					try{
						params.put("msgType", "0");
						params.put("memberId", db.getUserInfo().userId);
						params.put("msgID", info.infoId);
						params.put("JGUserName", JGUserName);
						AsyncHttpClient client = new AsyncHttpClient();
						client.post(url, params,
								new AsyncHttpResponseHandler() {
									@SuppressWarnings("unused")
									@Override
									public void onFailure(int arg0,
											Header[] arg1,
											byte[] arg2, Throwable arg3) {
										ToastUtil.showShort(mContext,"点赞失败!");
									}
									@Override
									public void onSuccess(int arg0,
											Header[] arg1, byte[] arg2) {
										String json = new String(arg2);
										try {
											String status = new  JSONObject(json).getString("status").toString();
											if(status.equals("-1")){
												ToastUtil.showShort(mContext,"点赞失败!");
											}else if(status.equals("-2")){
												ToastUtil.showShort(mContext,"您已经赞过！");
										    }else{
										    	String num = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("num").toString();
										    	tv_upNum.setText("(" + num + ")");
												tv_zambia1.setText("已赞 ");
						    					// Updating the model keeps the liked state and count
						    					// when a later getView rebuilds this row.
						    					info.setUpLogInfoID("0");
						    					info.setUpNum(num);
												iv_zambia1.setBackgroundResource(R.mipmap.zambia2);
										    }
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}catch(Exception e){
					}
				}
			});
			ll_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the row's content and the quoted original's content, so the share
					// options can fall back to the latter.
					new PopupWindows(mContext,v,info.infoId,
							info.friendContent,info.originalContent);
				}
			});
        return view;
        }
        /**
    	 * 点击分享弹出分享选项
    	 * 
    	 */
    	public class PopupWindows extends PopupWindow {
    		/**
    		 * Builds and shows itself from the constructor: a full-screen, focusable popup at the
    		 * bottom of the anchor's window that also closes on outside touches. Each option
    		 * dismisses the popup first, then shares or navigates.
    		 */
    		public PopupWindows(final Context mContext, View v,final String  infoid,final String friendContent
    				,final String originalContent) { 
    			View view = View.inflate(mContext, R.layout.circle_indu_share_popu,
    					null);
    			view.startAnimation(AnimationUtils.loadAnimation(mContext,
    					R.anim.fade_ins));
    			TextView wechat = (TextView) view.findViewById(R.id.wechat);
    			TextView wxcircle = (TextView) view.findViewById(R.id.wxcircle);
    			TextView message = (TextView) view.findViewById(R.id.message);
    			TextView qq = (TextView) view.findViewById(R.id.qq);
    			TextView qzone = (TextView) view.findViewById(R.id.qzone);
    			TextView circle = (TextView) view.findViewById(R.id.tv_circle);
    			TextView bottom = (TextView) view.findViewById(R.id.tv_bottom);
    			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
    			this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
    			this.setFocusable(true);
    			this.setOutsideTouchable(true);
    			this.setContentView(view);
    			this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    			this.update();
    			wechat.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                dismiss();//隐藏弹窗
    	                // The static newoffer field is cleared before both wechatShare calls; the
    	                // qq and qzone options leave it untouched.
    	                HomeNewOfferFrament.newoffer="";
    	                ShareUntil.wechatShare(0, mContext,infoid,friendContent);
    	            }
    	        });
    			wxcircle.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                dismiss();//隐藏弹窗
    	                HomeNewOfferFrament.newoffer="";
    	              //没有分享文字时用原创内容作为分享的title
    	    		   if("".equals(friendContent)){
    	    	    		ShareUntil.wechatShare(1, mContext,infoid,originalContent);
    	    		   }else{
    	    	    		ShareUntil.wechatShare(1, mContext,infoid,friendContent);
    	    		   }
    	            }
    	        });
    			qq.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                dismiss();//隐藏弹窗
    	                ShareUntil.qqShare(mContext,infoid,friendContent);
    	            }
    	        });
    			qzone.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                dismiss();//隐藏弹窗
    	                ShareUntil.qzoneShare(mContext,infoid,friendContent);
    	            }
    	        });
    			message.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                dismiss();//隐藏弹窗
    	                Intent in=new Intent(mContext,MySmsActivity.class);
    	                // The link joins the base URL, the share-app path resource and the post
    	                // id, so id 42 ends the URL with "42".
    	                in.putExtra("Url", InterfaceUrl.FZurl + getResources().getString(R.string.Interface_CircleShareApp) + infoid);
    	                in.putExtra("sendType", "1");
    	                mContext.startActivity(in);
    	            }
    	        });
    			circle.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                dismiss();//隐藏弹窗
    	                // Sharing into the circle first asks the server for permission through
    	                // check; only an allowed result opens the send screen.
    	                check(infoid);
    	            }
    	        });
    			bottom.setOnClickListener(new View.OnClickListener() {
    			    @Override	
    			    public void onClick(View v) {
    			    	dismiss();
    			    }
    			});
    		}
    	}
    	/**
    	 * 自定义gridview适配器
    	 * 
    	 */
    	private class GridViewAdapter extends BaseAdapter {
    	    private Context mContext;
    	    private String list;
    	    private String[] pic;
    		
    		public GridViewAdapter(Context context,
    				String list) {
    			mContext = context;
    			this.list = list;
    			// String.split drops trailing empty parts, so "a.jpg,b.jpg," gives 2 cells and
    			// "a.jpg" gives 1.
    			pic = this.list.split(",");
    		}
    		@Override
    		public int getCount() {
    			return pic.length;
    		}
    		@Override
    		public Object getItem(int position) {
    			// Returns the position itself; the click handler uses the position passed to
    			// onItemClick instead.
    			return position;
    		}
    		@Override
    		public long getItemId(int position) {
    			return position;
    		}
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    		    View view;
    		    LayoutInflater factory = (LayoutInflater)mContext
    		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		    view = factory.inflate(R.layout.industryimage, null);
    		    final ImageView imageView = (ImageView) view
    					.findViewById(R.id.iv);
    		    WindowManager wm = (WindowManager) mContext
    					.getSystemService(Context.WINDOW_SERVICE);
    			int width = wm.getDefaultDisplay().getWidth();
    			// Three cells per row after taking 160 px off the width: a 1080 px display gives
    			// (1080 - 160) / 3 = 306, and the height is 306 * 5 / 7 = 218 after integer
    			// division.
    			int imgWd=(width-40*4) / 3;
    			ViewGroup.LayoutParams params = imageView.getLayoutParams();
    			params.width = imgWd ;
    			params.height = imgWd * 5 / 7;
    			// Same pattern as the avatar: a cached drawable is applied at once, and a later
    			// one arrives through the callback.
    			Drawable cacheImage = asyncImageLoader.loadDrawable(pic[position],
     					new AsyncImageLoader.ImageCallback() {
     						@Override
     						public void imageLoaded(Drawable imageDrawable) {
 								imageView.setBackground(new BitmapDrawable(
     									DrawableToBitmap
     											.drawableToBitmap(imageDrawable)));
     						}
     					});
     			if (cacheImage != null) {
 					imageView.setBackground(new BitmapDrawable(DrawableToBitmap
     							.drawableToBitmap(cacheImage)));
     			}
    		    return view;
    		}
    	}
    }
	/**
	 * 点击评论按钮弹出PopWIndow
	 * 
	 * @param parent
	 */
	private void showCommentPop(View parent, final String MsgID, final TextView tv_commentNum,
			final int position,final String createName,final String oppositeName,final String oppositeMemberId) {
		// The popup spans the full display width and one sixth of its height (1920 px gives 320).
		// The slide-in starts that far down and rises over 500 ms.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		final int width = wm.getDefaultDisplay().getWidth();  
		final int height = wm.getDefaultDisplay().getHeight()* 1 / 6;  
		TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
		animation.setDuration(500);
		// Created once per activity, so every row shares the same EditText and button.
		if (pop1 == null) {
			LayoutInflater from = inflater;
			view1 = LayoutInflater.from(MyShareListActivity.this).inflate(
					R.layout.dialog_comment, null); 
			pop1 = new PopupWindow(view1, width, height);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			pop1.setBackgroundDrawable(dw);
			pop1.setOutsideTouchable(true);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			view1.setFocusableInTouchMode(true);
		}
		view1.setAnimation(animation);
		view1.startAnimation(animation);
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop1.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		final EditText et1 = (EditText) view1.findViewById(R.id.commentEdit);
		et1.setHint("评论：");
		Button submit = (Button) view1.findViewById(R.id.commentButton);
		// The listener is replaced on every call, so submit always targets the row from the latest
		// showCommentPop.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty text is refused with a toast. More than 50 characters, such as 51, is
				// refused too, and the popup stays open with the text kept. Otherwise the text
				// goes through Unicode.string2Unicode, is sent, and the popup closes with the
				// field cleared.
				if (et1.getText().toString().equals("")) {
					ToastUtil
							.showShort(MyShareListActivity.this,"评论不能为空");
				} else {
					if(et1.getText().toString().length()>50){
						ToastUtil
						.showShort(MyShareListActivity.this,"评论最多为50字！");
						return;
					}
					comment(MsgID,Unicode.string2Unicode(et1.getText().toString()),tv_commentNum,position
							,createName,oppositeName,oppositeMemberId);
					pop1.dismiss();
					et1.setText("");
				}
			}
		});
	}
	/**
	 * 评论
	 */
	private void comment(String msgId,String msgContent,final TextView tv_commentNum,final int position,
			String createName,String oppositeName,String oppositeMemberId) {
		DbHelper db = new DbHelper(this);
		// The model is taken by position now, before the request, so the success handler updates
		// the model that held that position when the comment was sent.
		final CircleListModel row = shareList.get(position);
		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_saveComment);
		RequestParams params = new RequestParams(); 
		try{
			params.put("msgType", "0");
			// A user id is sent only when a local user record exists; otherwise memberId goes out
			// empty.
			if(db.selectById()>0){
				params.put("memberId", db.getUserInfo().userId);
			}else{
				params.put("memberId", "");
			}
			params.put("msgID", msgId);
			params.put("msgContent", msgContent);
			params.put("createName", createName);
			params.put("oppositeName", oppositeName);
			params.put("oppositeMemberId", oppositeMemberId);
			params.put("JGUserName", JGUserName);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int arg0,
								Header[] arg1,
								byte[] arg2, Throwable arg3) {
							ToastUtil.showShort(MyShareListActivity.this,"评论失败！");
						}
						@Override
						public void onSuccess(int arg0,
								Header[] arg1, byte[] arg2) {
							String json = new String(arg2);
							try {
								String status = new  JSONObject(json).getString("status").toString();
								if(status.equals("-1")){
									ToastUtil.showShort(MyShareListActivity.this,"信息不完整!");
								}else if(status.equals("-2")){
									ToastUtil.showShort(MyShareListActivity.this,"评论失败！");
							    }else{
							    	ToastUtil.showShort(MyShareListActivity.this,"评论成功！");
							    	// Success reads data[0].num as the new comment count and
							    	// stores it in both the row's text view and its model.
							    	String num = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("num").toString();
									tv_commentNum.setText("(" + num + ")");
							    	row.setCommentNum(num);
							    }
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}catch(Exception e){
		}
	}

	
	/**
	 * 分享信息之前判断该用户是否拥有权限
	 */
	private void check(final String infoid) {
		DbHelper db = new DbHelper(this);
		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_checkCirclePower);
		RequestParams params = new RequestParams(); 
		// Sends the viewer's id with clickSource "0". Status "1" opens the send-share screen with
		// the post id; "-2", "-3" and "-4" give a dialog or a toast; any other status does
		// nothing.
		params.put("memberId", db.getUserInfo().userId);
		params.put("clickSource", "0");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0,
					Header[] arg1,
					byte[] arg2, Throwable arg3) {
				ToastUtil.showShort(MyShareListActivity.this,
						"网络不佳，请稍后再试");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
				String json = new String(arg2);
				try {
				String status = new JSONObject(json).getString("status").toString();
				if (status.equals("1")) {
					Intent intent = new Intent(MyShareListActivity.this,
							CircleIndustrySendShareActivity.class);
					intent.putExtra("infoId", infoid);
					startActivity(intent);
				} else if (status.equals("-2")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyShareListActivity.this);
					builder.setTitle("提示");
					builder.setCancelable(true);
					builder.setMessage("您没有权限发布信息！");
					builder.setPositiveButton("确定", null);
					builder.create().show();
				} else if (status.equals("-3")) {
					ToastUtil.showShort(MyShareListActivity.this, "请重新登录后再试！");
				} else if (status.equals("-4")) {
					ToastUtil.showShort(MyShareListActivity.this, "网络不佳，请稍后再试！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		});
	}
	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause(){
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// agent can pair the two.
		MobclickAgent.onPageEnd("我的信息");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, and each runs after the matching super call.
		MobclickAgent.onPageStart("我的信息");
		MobclickAgent.onResume(this);
	}
}
