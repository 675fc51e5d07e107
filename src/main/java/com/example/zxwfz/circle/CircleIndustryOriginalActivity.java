/*
 * An Android screen that shows one post and lets the user comment on it, reply to comments, like
 * it, collect it, report it, share it and delete it. On creation, getDate posts the post id to the
 * detail endpoint and fills the header views from the first "data" row. When that reply arrives,
 * success or failure, it calls loadData(0), which fetches comments on a background thread and
 * hands them to mHandler on the UI thread. The two bottom tabs switch between comments
 * (loadData/mHandler) and likes (loadData1/mHandler1). Both lists share commentList and
 * lv_comment, and both use the Comments and like counters as the page size.
 */
package com.example.zxwfz.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.adapter.CircleIndustryOriCommentAdapter;
import com.example.zxwfz.ui.adapter.CircleIndustryOriZambiaAdapter;
import com.example.zxwfz.ui.model.Notice;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also receives clicks for the bottom tabs, the share row and, until the detail reply
 * replaces their listeners, several header views.
 */
public class CircleIndustryOriginalActivity extends BaseActivity implements OnClickListener {

	//用于分页
	private int page = FirstPage; //当前页
	/**
	 * Nothing in this class changes page, so every comment and like request asks for page 1 and
	 * relies on the page size to cover the whole list.
	 */
	private final static int FirstPage = 1; //请求页码
	/**
	 * These are the what codes for mHandler: loadData(2) sends LOAD_DATA_FINISH, loadData(1) sends
	 * REFRESH_DATA_FINISH and any other type sends REQUSET.
	 */
	private final static int LOAD_DATA_FINISH = 10;
	private final static int REFRESH_DATA_FINISH = 11;
	/**
	 * These are the matching codes for mHandler1. FirstPage1 has the same value as REQUSET and
	 * marks the first load of the like list, the only code mHandler1 acts on.
	 */
	private final static int FirstPage1 = 1;
	private final static int LOAD_DATA_FINISH1 = 10;
	private final static int REFRESH_DATA_FINISH1 = 11;
	/**
	 * REQUSET is the code mHandler reads as "build a new comment adapter", sent by loadData with
	 * type 0.
	 */
	public static final int REQUSET = 1;
	/*
	 * 初始数据
	 **/
	private List<Notice> commentList = new ArrayList<Notice>();
	
	/**
	 * The two ll_no* layouts are the empty placeholders for the comment tab and the like tab. The
	 * two sanjiao images mark which bottom tab is selected.
	 */
	private LinearLayout ll_content,ll_gridView,ll_share,ll_zambia,ll_comment,ll_original,ll_nocomment,ll_nozambia;
	private ImageView iv_mypic,iv_isAuthentication,iv_zambia,iv_isVIPCompany,iv_originalImg,iv_friendClass,iv_normal_sanjiao,iv_supply_sanjiao;
	private GridView gridView;
	private TextView tv_name,tv_identity,tv_content,tv_publishTime,tv_location,tv_delete;
	private TextView tv_shareNum,tv_zambia,tv_commentNum,tv_originalContent,tv_comment_bottom,tv_zambia_bottom,tv_upNum;
	private ListView lv_comment;
	private CircleIndustryOriCommentAdapter commentdapter;
	private CircleIndustryOriZambiaAdapter zambiadapter;
	private PopupWindow pop,pop1;
	private View view,view1;
	/**
	 * infoId is read from the launching Intent's "infoId" extra. It is sent as the post id in
	 * every request on this screen.
	 */
	private String infoId = "";
	/**
	 * friendContent and originalContent are filled by getDate. The share popup sends
	 * friendContent, or originalContent when friendContent is empty.
	 */
	private String friendContent = "";
	private String originalContent = "";
	private String friendClass = "";
	LayoutInflater inflater = null;
	private DbHelper db = new DbHelper(this);
	/**
	 * Comments and like start at the commentNum and upNum from the detail reply and are sent as
	 * pageSize. Adding or deleting a comment moves Comments by one, so the next fetch still asks
	 * for every row. For example, 4 comments become 5 after posting one.
	 */
	private int Comments,like;
	/**
	 * Row clicks in lv_comment act only while tag is not 1, so like rows never open the delete
	 * dialog or a reply box.
	 */
	private int tag = 0;//0评论   1赞
	/**
	 * JGUserName comes from the detail reply and is forwarded with likes, comments and replies.
	 */
	String JGUserName = "";
	
	/**
	 * Any exception thrown while the views are set up or the detail request is built is caught
	 * here and shown only as the network toast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_industry_original);
		SysApplication.getInstance().addActivity(this);
		try {
			// initView ends by starting the detail request, so the views it looks up must exist
			// before the reply can fill them.
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(CircleIndustryOriginalActivity.this, "当前网络不佳，请稍后重试");
		}
	}

	/**
	 * Looks up the views, starts the detail request and wires the click handlers. getDate's reply
	 * later swaps in its own listeners for the delete, like, comment, avatar and original-post
	 * views.
	 */
	private void initView() {
		initTitle();
		infoId = getIntent().getStringExtra("infoId");
		iv_mypic = (ImageView)findViewById(R.id.iv_mypic);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_identity = (TextView)findViewById(R.id.tv_identity);
		iv_isAuthentication = (ImageView)findViewById(R.id.iv_isAuthentication);
		iv_isVIPCompany = (ImageView)findViewById(R.id.iv_isVIPCompany);
		iv_friendClass = (ImageView)findViewById(R.id.iv_friendClass);
		tv_content = (TextView)findViewById(R.id.tv_content);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		gridView = (GridView)findViewById(R.id.gridView); 
		ll_gridView = (LinearLayout)findViewById(R.id.ll_gridView);
		tv_publishTime = (TextView)findViewById(R.id.tv_publishTime);
		tv_delete = (TextView)findViewById(R.id.tv_delete);
		tv_location = (TextView)findViewById(R.id.tv_location);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		tv_shareNum = (TextView)findViewById(R.id.tv_shareNum);
		ll_zambia = (LinearLayout)findViewById(R.id.ll_zambia);
		tv_zambia = (TextView)findViewById(R.id.tv_zambia);
		tv_upNum = (TextView)findViewById(R.id.tv_upNum);
		iv_zambia = (ImageView)findViewById(R.id.iv_zambia);
		ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
		tv_commentNum = (TextView)findViewById(R.id.tv_commentNum);
		ll_original = (LinearLayout)findViewById(R.id.ll_original);
		tv_originalContent = (TextView)findViewById(R.id.tv_originalContent);
		iv_originalImg = (ImageView)findViewById(R.id.iv_originalImg);
		ll_nocomment = (LinearLayout)findViewById(R.id.ll_nocomment);
		ll_nozambia = (LinearLayout)findViewById(R.id.ll_nozambia);
		// The two bottom bars are the comment and like tabs. They are handled in onClick by id.
		findViewById(R.id.ll_comment_bottom).setOnClickListener(this);
		findViewById(R.id.ll_zambia_bottom).setOnClickListener(this);
		iv_normal_sanjiao = (ImageView)findViewById(R.id.iv_normal_sanjiao);
		iv_supply_sanjiao = (ImageView)findViewById(R.id.iv_supply_sanjiao);
		tv_comment_bottom = (TextView)findViewById(R.id.tv_comment_bottom);
		tv_zambia_bottom = (TextView)findViewById(R.id.tv_zambia_bottom);
		lv_comment = (ListView)findViewById(R.id.lv_comment);
		// getDate only posts asynchronously, so the listeners below are set before any reply can
		// arrive and replace some of them.
		getDate();//获取参数
		// Until the detail reply replaces them, clicks on tv_delete, ll_zambia, ll_comment and
		// ll_original reach onClick, which has no case for them and does nothing.
		tv_delete.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_zambia.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_original.setOnClickListener(this); 
		// A tap on a comment row either deletes or replies, based on who wrote the comment.
		lv_comment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				if (tag!=1) {
					// A row's id holds the commenter's "userid". If it matches the signed-in user,
					// the user may delete their own comment. Otherwise a reply box opens that
					// addresses the commenter by name and links to the row's commentLogInfoID as
					// the parent comment.
					if (db.getUserInfo().userId.equals(commentList.get(position).id)) {
						deleteComment(CircleIndustryOriginalActivity.this,commentList.get(position).getCommentLogInfoID(), commentList.get(position).id);
					} else {
						mShowCollectionPop(parent, infoId, commentList.get(position).title,
								commentList.get(position).commentLogInfoID,commentList.get(position).getId());
					}
				}
			}
		});
	}
	
	/**
	 * Shows a confirm dialog and, on confirm, posts msgID, memberID and msgType "0" to the
	 * delete-comment endpoint. The dialog stays open unless the server reports status "1".
	 */
	public void deleteComment(final Context context,final String msgID,final String memberID) {
		final Dialog dialog=new Dialog(context,R.style.custom_dialog);
		View dialogContentView = LayoutInflater.from(context).inflate(R.layout.delete_info_dia, null);
		dialog.setContentView(dialogContentView);
		TextView tv_close = (TextView)dialogContentView.findViewById(R.id.tv_close);
		TextView tv_send = (TextView)dialogContentView.findViewById(R.id.tv_send);
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is built only when the user confirms, so cancelling sends nothing.
				String url = InterfaceUrl.FZurl+
						getResources().getString(R.string.Interface_deleteComment);
				RequestParams params = new RequestParams();
				params.put("msgID", msgID);
				params.put("memberID", memberID);
				params.put("msgType", "0");
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(40*1000);
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtil.showShort(context, "当前网络不佳，请稍后重试");
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String json = new String(responseBody);
							String status = new JSONObject(json).getString("status") ;
							// Status "1" means deleted, "-2" means failed and "-3" means
							// forbidden. Any other status shows nothing and leaves the dialog
							// open.
							if (status.equals("1")) {
								// Comments is lowered before the refetch so the new page size
								// matches the remaining rows. For example, deleting one of 5
								// comments makes the request ask for pageSize 4.
								Comments--;
								// Type 2 makes mHandler reuse the existing adapter and show the
								// placeholder if the list comes back empty.
								loadData(2);
								// The shown count comes from the server's "num" in the first data
								// row, not from the local Comments counter.
								String num = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("num");
								tv_commentNum.setText("("+num+")");
								dialog.dismiss();
								ToastUtil.showShort(context,"删除成功");
							} else if (status.equals("-2")) {
								ToastUtil.showShort(context,"删除失败");
							} else if (status.equals("-3")) {
								ToastUtil.showShort(context,"禁止删除");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShort(context,"删除失败，请稍后重试");
						}
					}
				});
			}
		});
		dialog.show();
	}
	
	/**
	 * The title's left image closes this screen.
	 */
	private OnClickListener leftCilckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
				CircleIndustryOriginalActivity.this.finish();
			}
		}
	};
	/**
	 * The title's right image opens the collect/report dropdown under that image.
	 */
	private OnClickListener rightCilckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_right_imageview) {
				//收藏
				showCollectionPop1(v);
			}
		}
	};

	/**
	 * Builds the title bar with a back image on the left, a fixed middle title, and a menu image
	 * on the right wired to the collect/report dropdown.
	 */
	private void initTitle() {
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("详情")
				.setRightImageRes(R.mipmap.gd)
				.setRightTextOrImageListener(rightCilckListener);
	}
	
	/**
	 * Handles the bottom tab switches and the share row. Other ids routed here fall through
	 * without effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On the like tab, the old rows are cleared from the shared list before loadData1 refills
		// it, so comment rows never show under like styling.
		case R.id.ll_zambia_bottom:
			tag = 1;
			iv_normal_sanjiao.setBackgroundResource(R.mipmap.huisanjiao);
			iv_supply_sanjiao.setBackgroundResource(R.mipmap.baisanjiao);
			tv_comment_bottom.setTextColor(getResources().getColor(R.color.black));
			tv_zambia_bottom.setTextColor(getResources().getColor(R.color.darkgreen));
			// When the list is already empty, the comment placeholder is hidden, because the like
			// tab uses its own placeholder.
			if (commentList.size()==0) {
				ll_nocomment.setVisibility(View.GONE);
			} else {
				commentList.clear();
				((BaseAdapter) lv_comment.getAdapter()).notifyDataSetChanged();
			}
			// Type 0 makes mHandler1 build a new like adapter once the rows arrive.
			loadData1(0);
			break;
		case R.id.ll_comment_bottom:
			tag = 0;
			iv_normal_sanjiao.setBackgroundResource(R.mipmap.baisanjiao);
			iv_supply_sanjiao.setBackgroundResource(R.mipmap.huisanjiao);
			tv_comment_bottom.setTextColor(getResources().getColor(R.color.darkgreen));
			tv_zambia_bottom.setTextColor(getResources().getColor(R.color.black));
			// This mirrors the like tab: the like placeholder is hidden or the shared list is
			// cleared, then comments are fetched with type 0 so a new comment adapter is built.
			if (commentList.size()==0) {
				ll_nozambia.setVisibility(View.GONE);
			} else {
				commentList.clear();
				((BaseAdapter) lv_comment.getAdapter()).notifyDataSetChanged();
			}
			loadData(0);
			break;
		case R.id.ll_share:
			// A repost with no text of its own shares the original post's text instead.
			if (friendContent.equals("")) {
				new PopupWindows(CircleIndustryOriginalActivity.this, v,infoId,originalContent);
			} else {
				new PopupWindows(CircleIndustryOriginalActivity.this, v,infoId,friendContent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A full-screen share sheet that shows itself from its constructor, so creating it is enough
	 * to display it.
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The friendContent parameter shadows the activity field of the same name. Every share
		 * action here uses the text chosen by the caller.
		 */
		public PopupWindows(final Context mContext, View parent,final String infoid,final String friendContent) {
			View view = View.inflate(mContext, R.layout.circle_indu_share_popu, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.circle_fade_ins));
			TextView tv_circle = (TextView) view.findViewById(R.id.tv_circle); // 分享到圈子
			TextView wechat = (TextView) view.findViewById(R.id.wechat); // 分享到微信好友
			TextView wxcircle = (TextView) view.findViewById(R.id.wxcircle); // 分享到微信朋友圈
			TextView message = (TextView) view.findViewById(R.id.message);
			TextView qq = (TextView) view.findViewById(R.id.qq);
			TextView qzone = (TextView)view.findViewById(R.id.qzone);
			TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// The popup is focusable and closes on outside touches. Each action below dismisses it
			// before starting its own work.
			this.setOutsideTouchable(true);
			// 设置弹出窗体的View
			this.setContentView(view);
			// The sheet is anchored to the bottom of the window that holds parent. Both dimensions
			// are MATCH_PARENT, so it covers the whole screen.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			// 刷新状态
			this.update();
			wechat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					dismiss();
					// The static HomeNewOfferFrament.newoffer is cleared before both wechatShare
					// calls. The qq and qzone paths leave it unchanged.
					HomeNewOfferFrament.newoffer ="";
					// The first argument picks the share target: 0 for the friend-chat button and
					// 1 for the moments button.
					ShareUntil.wechatShare(0, mContext,infoid,friendContent);	
				}		
			});
			wxcircle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					dismiss();
					HomeNewOfferFrament.newoffer ="";
					ShareUntil.wechatShare(1, mContext,infoid,friendContent);
				}
			});
			qq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					ShareUntil.qqShare(mContext,infoid,friendContent);	
				}
			});
			qzone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					ShareUntil.qzoneShare(mContext,infoid,friendContent);	
				}
			});
			message.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					dismiss();
					// The SMS screen gets a link made of FZurl, the share-app path and the post
					// id, with sendType "1".
					Intent intent = new Intent(mContext,MySmsActivity.class);
					intent.putExtra("Url", InterfaceUrl.FZurl+ getResources().getString(R.string.Interface_CircleShareApp) + infoid);
					intent.putExtra("sendType", "1");
					mContext.startActivity(intent);
				}
			});
			tv_circle.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					dismiss();
					// Sharing inside the app opens the repost screen with the post id.
					Intent intent = new Intent(mContext,CircleIndustrySendShareActivity.class);
					intent.putExtra("infoId", infoid);
					mContext.startActivity(intent);
				}
			});
			tv_bottom.setOnClickListener(new OnClickListener() {
				@Override 
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	//评论的信息
	public void loadData(final int type) {
		// The request runs on a plain thread because HttpURLConnection blocks. The result always
		// goes back through mHandler so the list is only touched on the UI thread.
		new Thread() {
			public void run() {
				List<Notice> list = null;
				try {
					String path = InterfaceUrl.FZurl+
							getResources().getString(R.string.Interface_getCommentList);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true); 
					StringBuffer params = new StringBuffer();
					// The form body is built by hand without URL-encoding. For example, 5 comments
					// on post "abc" give pageIndex=1&pageSize=5&msgID=abc&msgType=0.
					params.append("pageIndex").append("=").append(page).append("&")
							.append("pageSize").append("=").append(Comments).append("&")
							.append("msgID").append("=").append(infoId).append("&")
							.append("msgType").append("=").append("0");
					byte[] bypes = params.toString().getBytes();
					conn.getOutputStream().write(bypes);// 输入参数
					final int response_code = conn.getResponseCode();

					// For any code other than 200, list stays null and the handler keeps the rows
					// it already has.
					if (response_code == 200) {
						String json = LiuZhuanChuan.inputStream2String(conn.getInputStream()); 
						JSONObject jObj = new JSONObject(json);
						JSONArray jsonArry = jObj.getJSONArray("data");
						// The new list is made only after the JSON has parsed this far; mHandler
						// puts it in commentList. Missing keys in a row throw and leave the rows read so far.
						list = new ArrayList<Notice>();
						for (int i = 0; i < jsonArry.length(); i++) {
							Notice members = new Notice();
							JSONObject j = jsonArry.getJSONObject(i);
							String memberID = j.getString("userid");
							String realname = j.getString("realname");
							String createTime = j.getString("createTime");
							String msgContent = j.getString("msgContent");
							String commentLogInfoID = j.getString("commentLogInfoID");
							String commentType = j.getString("commentType");
							String oppositeMemberID = j.getString("oppositeMemberId");
							String oppositeName = j.getString("oppositeName");
							String headPIC = j.getString("headPIC");
							members.setId(memberID); 
							members.setTitle(realname);
							members.setTime(createTime);
							members.setContent(msgContent);
							members.setCommentLogInfoID(commentLogInfoID);
							members.setCommentType(commentType);
							members.setOppositeMemberId(oppositeMemberID);
							members.setOppositeName(oppositeName);
							members.setHeadPIC(headPIC);
							list.add(members);
						}
					
					}
					conn.disconnect();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				// type selects the handler branch: 1 does nothing after the list update, 2
				// refreshes the current adapter, and anything else builds a new adapter.
				if (type == 1) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,list);
					mHandler.sendMessage(msg);
				} else if (type == 2){
					Message msg1 = mHandler.obtainMessage(LOAD_DATA_FINISH, list);
					mHandler.sendMessage(msg1);
				} else {
					Message msg2 = mHandler.obtainMessage(REQUSET, list);
					mHandler.sendMessage(msg2);
				}
			}
		}.start();
	}

	//获得评论列表的数据后，处理handler
	private Handler mHandler = new Handler() {

		// A non-null result replaces commentList in place rather than assigning a new list. This
		// keeps the list object the same one that was handed to the adapter.
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				commentList.clear();
				commentList.addAll((List<Notice>) msg.obj);
			}
			switch (msg.what) {
			case REQUSET:
				setlistItemAdapter();
				break;
			case LOAD_DATA_FINISH:
				// The LOAD_DATA_FINISH branch keeps the existing adapter and invalidates it. It
				// expects commentdapter to have been created by an earlier REQUSET load.
				if (commentList.size()==0) {
					ll_nocomment.setVisibility(View.VISIBLE);
				} 
				commentdapter.notifyDataSetInvalidated();
				break;
			case REFRESH_DATA_FINISH:
				break;
			}
		}

	};
	
	//设置适配器
	private void setlistItemAdapter() {
		// An empty result only reveals the placeholder and keeps whatever adapter lv_comment
		// already has. A non-empty result gets a fresh comment adapter over the shared
		// commentList.
		if (commentList.size()==0) {
			ll_nocomment.setVisibility(View.VISIBLE);
		} else {
			commentdapter = new CircleIndustryOriCommentAdapter(CircleIndustryOriginalActivity.this, commentList,infoId);
			lv_comment.setAdapter(commentdapter);
			 //设置在ScrollView中listview正常显示
			ListViewHeight.setListViewHeight(lv_comment);
		}
	}
	
	//点赞的信息
	public void loadData1(final int type) {
		// This is the like-list version of loadData: it uses the like counter as page size, reads
		// fewer fields per row and posts to mHandler1.
		new Thread() {
			public void run() {
				List<Notice> list = null;
				try {
					String path = InterfaceUrl.FZurl+
							getResources().getString(R.string.Interface_getUpList);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true); 
					StringBuffer params = new StringBuffer();
					// For example, with like = 4 on post "abc" the body is
					// pageIndex=1&pageSize=4&msgID=abc&msgType=0.
					params.append("pageIndex").append("=").append(page).append("&")
							.append("pageSize").append("=").append(like).append("&")
							.append("msgID").append("=").append(infoId).append("&")
							.append("msgType").append("=").append("0");
					byte[] bypes = params.toString().getBytes();
					conn.getOutputStream().write(bypes);// 输入参数
					final int response_code = conn.getResponseCode();

					if (response_code == 200) {
						String json = LiuZhuanChuan.inputStream2String(conn.getInputStream()); 
						JSONObject jObj = new JSONObject(json);
						JSONArray jsonArry = jObj.getJSONArray("data");
						list = new ArrayList<Notice>();
						for (int i = 0; i < jsonArry.length(); i++) {
							Notice members = new Notice();
							JSONObject j = jsonArry.getJSONObject(i);
							String memberID = j.getString("userid");
							String realname = j.getString("realname");
							String createTime = j.getString("createTime");
							String identityName = j.getString("identityName");
							String headPIC = j.getString("headPIC");
							members.setId(memberID); 
							members.setTitle(realname);
							members.setTime(createTime);
							members.setHeadPIC(headPIC);
							// The row's identityName is stored in the status field for the like
							// adapter to read.
							members.setStatus(identityName);
							list.add(members);
						}
					
					}
					conn.disconnect();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				// Only type 0 (FirstPage1) is acted on by mHandler1. Types 1 and 2 still replace
				// commentList but leave the adapter unchanged.
				if (type == 1) {
					Message msg = mHandler1.obtainMessage(REFRESH_DATA_FINISH1,list);
					mHandler1.sendMessage(msg);
				} else if (type == 2){
					Message msg1 = mHandler1.obtainMessage(LOAD_DATA_FINISH1, list);
					mHandler1.sendMessage(msg1);
				} else {
					Message msg2 = mHandler1.obtainMessage(FirstPage1, list);
					mHandler1.sendMessage(msg2);
				}
			}
		}.start();
	}

	//获得点赞列表的数据后，处理handler
	private Handler mHandler1 = new Handler() {

		// As in mHandler, a null result leaves commentList untouched, so a failed like fetch shows
		// the previous rows.
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				commentList.clear();
				commentList.addAll((List<Notice>) msg.obj);
			}
			switch (msg.what) {
			case FirstPage1:
				setlistItemAdapter1();
				break;
			}
		}

	};
	
	//设置适配器
	private void setlistItemAdapter1() {
		// An empty like list reveals the like placeholder. Otherwise a new like adapter replaces
		// whatever lv_comment showed.
		if (commentList.size()==0) {
			ll_nozambia.setVisibility(View.VISIBLE);
		} else {
			zambiadapter = new CircleIndustryOriZambiaAdapter(CircleIndustryOriginalActivity.this, commentList);
			lv_comment.setAdapter(zambiadapter);
			 //设置在ScrollView中listview正常显示
			ListViewHeight.setListViewHeight(lv_comment);
		}
	}
	
	//收藏,举报弹窗
	private void showCollectionPop1(View v) {
		// The dropdown is a third of the screen wide and a sixth high. For example, a 1080×1920
		// screen gives 360×320 pixels. The animation slides it down from one popup height above.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int width = screenWidth * 1 / 3;
		int heigth = screenHeight * 1 / 6;
		// 动画
		TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,-heigth,0.0f);
		animation.setDuration(500);
		// The popup and its view are built once and reused. The click listeners below are set
		// again on every showing and replace the earlier ones.
		if (pop==null) {
			LayoutInflater inflater = this.inflater;
			view = LayoutInflater.from(this).inflate(R.layout.circle_original_dialogcollect, null);
			pop = new PopupWindow(view, width, heigth);
			// The octal literal is 0, a fully transparent color. Setting a background drawable is
			// what lets the outside-touch dismissal take effect on PopupWindow.
			ColorDrawable dw = new ColorDrawable(00000000);
			pop.setBackgroundDrawable(dw);
			pop.setOutsideTouchable(true); 
			pop.update();
			pop.setTouchable(true);
			pop.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
		// 刷新状态
		view.setAnimation(animation);
		view.startAnimation(animation);
		// The popup drops down one pixel below the title's right image.
		pop.showAsDropDown(v, 0, 1);

		TextView collect = (TextView) view.findViewById(R.id.tv_collection);// 收藏
		collect.setText("收藏");
		collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCollection();
				pop.dismiss();
			}
		});
		TextView report = (TextView) view.findViewById(R.id.tv_report);// 举报
		report.setText("举报");
		report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intenton = new Intent(CircleIndustryOriginalActivity.this,CircleReportActivity.class);
				intenton.putExtra("infoId", infoId);
				startActivity(intenton);
				pop.dismiss();
			}
		});
	}
	
	//收藏
	private void loadCollection() {
		// Posts a collect request for this post. The member id is sent as an empty string when
		// selectById returns 0 or less.
		DbHelper help = new DbHelper(this);
		String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_saveCollect);
		RequestParams params = new RequestParams();
		try {
			int Id = help.selectById();
			if (Id > 0) {
				params.put("memberId", help.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("msgID", infoId);
			params.put("msgType", "0");
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40 * 1000);// 设置的超时时间
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] reponseHeaders,byte[] responseBody, Throwable error) {
					ToastUtil.showShort(CircleIndustryOriginalActivity.this,"当前网络不佳，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] reponseHeaders,byte[] responseBody) {
					try {
						String json = new String(responseBody);
						String status = new JSONObject(json).getString("status") ;// 获得json中的key
						// Only -1, -2 and -3 are treated as errors. Any other status, including an
						// unexpected one, is shown as success.
						if (status.equals("-1")) {
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "收藏失败!");
						} else if(status.equals("-2")){
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "已收藏过！");
						} else if(status.equals("-3")){
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "信息不完整！");
						} else {
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "收藏成功！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(CircleIndustryOriginalActivity.this,"收藏失败，请稍后重试");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(CircleIndustryOriginalActivity.this, "服务器繁忙，请稍后重试");
		}

	}
	
	//获取信息详情参数
	private void getDate() {
		// Dismissed in both onSuccess and onFailure.
		LoadDiaLog.LoadDialog(CircleIndustryOriginalActivity.this);
		// This local db shadows the field. The comment click listener below captures this
		// instance.
		final DbHelper db = new DbHelper(this);
		String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_getCircleInfo);
		RequestParams params = new RequestParams();
		try {
			// A member id is sent only when selectById reports a stored user above 0. Otherwise
			// the detail is requested with an empty member id.
			params.put("friendCircleInfoID", infoId);
			int Id = db.selectById();
			if (Id > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("friendType", "0");
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40 * 1000);// 设置的超时时间
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] reponseHeaders,byte[] responseBody, Throwable error) {
					ToastUtil.showShort(CircleIndustryOriginalActivity.this,"当前网络不佳，请稍后重试");
					LoadDiaLog.shapeLoadingDialog.dismiss();
					// Even on failure the comment list is fetched. At that point Comments is still
					// 0, so the request asks for pageSize 0.
					loadData(0);
				}

				@Override
				public void onSuccess(int statusCode, Header[] reponseHeaders,byte[] responseBody) {
					try {
						String json = new String(responseBody);
						String status = new JSONObject(json).getString("status") ;// 获得json中的key
						// -1 means empty id, -2 means fetch failed and -3 means not found. Only
						// other statuses fill the views, but the dialog dismissal and comment
						// fetch at the end run in every case.
						if (status.equals("-1")) {
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "信息id为空!");
						} else if(status.equals("-2")){
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "获取失败！");
						} else if(status.equals("-3")){
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "信息不存在！");
						} else {
							JSONObject jo  =new JSONObject(json);
							JSONObject json1=jo.getJSONArray("data").getJSONObject(0);
							String memberID = json1.getString("memberID");
							String imgList = json1.getString("imgList");
							String publishTime = json1.getString("publishTime");
							String address = json1.getString("address");
							String shareNum = json1.getString("shareNum");
							String upNum = json1.getString("upNum");
							String commentNum = json1.getString("commentNum");
							final String headPIC = json1.getString("headPIC");
							final String realname = json1.getString("realname");
							String identityName = json1.getString("identityName");
							// friendContent, originalContent, friendClass and JGUserName go into
							// fields because the share popup, the like request and the comment
							// requests read them later.
							friendContent =  json1.getString("friendContent");
							final String originalID = json1.getString("originalID");
							originalContent =  json1.getString("originalContent");
							String originalImg = json1.getString("originalImg");
							String upLogInfoID = json1.getString("upLogInfoID");
							String isDel = json1.getString("isDel");
							final String approveIcon = json1.getString("approveIcon");
							friendClass = json1.getString("friendClass");
							String isPurchase = json1.getString("isPurchase");
							JGUserName = json1.getString("JGUserName");
							final String memberId = memberID;
							tv_name.setText(realname);
							if (friendContent.equals("")) {
								ll_content.setVisibility(View.GONE);
							} else {
								ll_content.setVisibility(View.VISIBLE);
								tv_content.setText(friendContent);
							}
							tv_identity.setText(identityName);
							tv_publishTime.setText(publishTime);
							tv_shareNum.setText("("+shareNum+")");
							tv_upNum.setText("("+upNum+")");
							tv_commentNum.setText("("+commentNum+")");
							// The two counters are set here and become the page sizes for the
							// comment and like fetches. For example, commentNum "5" makes the
							// first loadData(0) request pageSize 5.
							Comments = Integer.parseInt(commentNum);
							like = Integer.parseInt(upNum);
							// approveIcon "1", "2" and "3" select the personal, merchant and
							// enterprise badges. Any other value hides the badge.
							if (approveIcon.equals("1")) {
								//个人认证
								iv_isAuthentication.setVisibility(View.VISIBLE);
								iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
							} else if (approveIcon.equals("2")) {
								//商户认证
								iv_isAuthentication.setVisibility(View.VISIBLE);
								iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
							} else if (approveIcon.equals("3")) {
								//企业认证
								iv_isAuthentication.setVisibility(View.VISIBLE);
								iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
							} else {
								iv_isAuthentication.setVisibility(View.GONE);
								
							}
							
							// isPurchase holds a mipmap resource name that is looked up at
							// runtime. getIdentifier returns 0 for an unknown name, and
							// setBackgroundResource(0) clears the background.
							if (!isPurchase.equals("")) {
								iv_isVIPCompany.setVisibility(View.VISIBLE);
								int id = getResources().getIdentifier(isPurchase,"mipmap","com.example.zxwfz");
								iv_isVIPCompany.setBackgroundResource(id);
							} else {
								iv_isVIPCompany.setVisibility(View.GONE);
							}
							
							if (headPIC.equals("")) {
								iv_mypic.setBackgroundResource(R.mipmap.userpic);
							} else {
								PicassonShow.show(CircleIndustryOriginalActivity.this, headPIC, iv_mypic);
							}
							// The avatar, name and identity each open the author's profile with
							// the same memberId and realname extras.
							iv_mypic.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent(CircleIndustryOriginalActivity.this,CircleIndustryMyInfoActivity.class);
									it.setAction(Intent.ACTION_VIEW);
									it.putExtra("memberId", memberId);
									it.putExtra("name", realname);
									startActivity(it);
								}
							});
							tv_name.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent(CircleIndustryOriginalActivity.this,CircleIndustryMyInfoActivity.class);
									it.setAction(Intent.ACTION_VIEW);
									it.putExtra("memberId", memberId);
									it.putExtra("name", realname);
									startActivity(it);
								}
							});
							tv_identity.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent(CircleIndustryOriginalActivity.this,CircleIndustryMyInfoActivity.class);
									it.setAction(Intent.ACTION_VIEW);
									it.putExtra("memberId", memberId);
									it.putExtra("name", realname);
									startActivity(it);
								}
							});
							// imgList holds comma-separated image URLs, and each becomes one grid
							// cell. Tapping a cell opens the picture screen with its index and the
							// post id.
							if (!imgList.equals("")) {
								ll_gridView.setVisibility(View.VISIBLE);
								GridViewAdapter gridViewAdapter  = new GridViewAdapter(CircleIndustryOriginalActivity.this,imgList);		
								gridView.setAdapter(gridViewAdapter);
								gridView.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
										Intent intent = new Intent(CircleIndustryOriginalActivity.this,CirclePicActivity.class);
										intent.putExtra("ID", position);
										intent.putExtra("infoid", infoId);
										startActivity(intent);
									}
								});
							} else {
								ll_gridView.setVisibility(View.GONE);
							}
							// A non-empty originalID marks a repost. The quoted original is shown,
							// and tapping it opens another instance of this screen for the
							// original post. Only non-reposts get the friendClass badge.
							if (!originalID.equals("")) {
								ll_original.setVisibility(View.VISIBLE);
								tv_originalContent.setText(originalContent);
								PicassonShow.show(CircleIndustryOriginalActivity.this, originalImg, iv_originalImg);
								ll_original.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent it = new Intent(CircleIndustryOriginalActivity.this,CircleIndustryOriginalActivity.class);
										it.setAction(Intent.ACTION_VIEW);
										it.putExtra("infoId", originalID);
										startActivity(it);
									}
								});
							} else {
								// friendClass "0", "1" and "2" each show their own badge and tint
								// the content block. Other values hide the badge and leave the
								// background as it is.
								if (friendClass.equals("0")) {
									iv_friendClass.setVisibility(View.VISIBLE);
									iv_friendClass.setBackgroundResource(R.mipmap.ciroffer);
									ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
								} else if (friendClass.equals("2")) {
									iv_friendClass.setVisibility(View.VISIBLE);
									iv_friendClass.setBackgroundResource(R.mipmap.cirqiu);
									ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
								} else if (friendClass.equals("1")) {
									iv_friendClass.setVisibility(View.VISIBLE);
									iv_friendClass.setBackgroundResource(R.mipmap.circlegong);
									ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
								}else {
									iv_friendClass.setVisibility(View.GONE);
								}
							}
							// isDel "1" is the only value that shows the delete-post button.
							if (isDel.equals("1")) {
								tv_delete.setVisibility(View.VISIBLE);
							} else {
								tv_delete.setVisibility(View.GONE);
							}
							// Deleting the post posts the signed-in user id and the post id. Any
							// status other than -1 or -2 closes this screen.
							tv_delete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DbHelper help = new DbHelper(CircleIndustryOriginalActivity.this);
									String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_deleteCircleInfo);
									RequestParams params = new RequestParams();
									try {
										params.put("memberId", help.getUserInfo().userId);
										params.put("msgID", infoId);
										AsyncHttpClient client = new AsyncHttpClient();
										client.setTimeout(40 * 1000);// 设置的超时时间
										client.post(url, params, new AsyncHttpResponseHandler() {
											@Override
											public void onFailure(int statusCode, Header[] reponseHeaders,byte[] responseBody, Throwable error) {
												ToastUtil.showShort(CircleIndustryOriginalActivity.this,"当前网络不佳，请稍后重试！");
											}

											@Override
											public void onSuccess(int statusCode, Header[] reponseHeaders,byte[] responseBody) {
												try {
													String json = new String(responseBody);
													String status = new JSONObject(json).getString("status") ;// 获得json中的key
													if (status.equals("-1")) {
														ToastUtil.showShort(CircleIndustryOriginalActivity.this, "禁止删除!");
													} else if(status.equals("-2")){
														ToastUtil.showShort(CircleIndustryOriginalActivity.this, "删除失败！");
													} else {
														CircleIndustryOriginalActivity.this.finish();
														ToastUtil.showShort(CircleIndustryOriginalActivity.this, "删除成功！");
													}
												} catch (JSONException e) {
													e.printStackTrace();
													ToastUtil.showShort(CircleIndustryOriginalActivity.this,"删除失败，请稍后重试！");
												}
											}
										});
									} catch (Exception e) {
										ToastUtil.showShort(CircleIndustryOriginalActivity.this, "服务器繁忙，请稍后重试！");
									}
								}
							});
							if (address.equals("")) {
								tv_location.setVisibility(View.GONE);
							} else {
								tv_location.setVisibility(View.VISIBLE);
								tv_location.setText(address);
							}
							// The top comment button opens the comment box with the signed-in
							// user's real name as creator and no reply target.
							ll_comment.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showCollectionPop(v,infoId,db.getUserInfo().realname,"","");
								}
							});
							
							// upLogInfoID "0" is the value that shows the post as already liked.
							// Any other value shows the plain like state.
							if (upLogInfoID.equals("0")) {
								tv_zambia.setText("已赞 ");
								iv_zambia.setBackgroundResource(R.mipmap.zambia2);
							} else {
								tv_zambia.setText("赞 ");
								iv_zambia.setBackgroundResource(R.mipmap.zambia);
							}
							// Liking sends the user id, post id and JGUserName. A -2 status means
							// the post was already liked and leaves the like state unchanged.
							ll_zambia.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DbHelper help = new DbHelper(CircleIndustryOriginalActivity.this);
									String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_saveUp);
									RequestParams params = new RequestParams();
									try {
										params.put("memberId", help.getUserInfo().userId);
										params.put("msgID", infoId);
										params.put("msgType", "0");
										params.put("JGUserName", JGUserName);
										AsyncHttpClient client = new AsyncHttpClient();
										client.setTimeout(40 * 1000);// 设置的超时时间
										client.post(url, params, new AsyncHttpResponseHandler() {
											@Override
											public void onFailure(int statusCode, Header[] reponseHeaders,byte[] responseBody, Throwable error) {
												ToastUtil.showShort(CircleIndustryOriginalActivity.this,"当前网络不佳,请稍后重试!");
											}

											@Override
											public void onSuccess(int statusCode, Header[] reponseHeaders,byte[] responseBody) {
												try {
													String json = new String(responseBody);
													String status = new JSONObject(json).getString("status") ;// 获得json中的key
													if (status.equals("-1")) {
														ToastUtil.showShort(CircleIndustryOriginalActivity.this, "点赞失败!");
													} else if(status.equals("-2")){
														ToastUtil.showShort(CircleIndustryOriginalActivity.this, "您已经赞过！");
													} else {
														// On success the like tab is selected and refetched.
														// like is set from the server's num and then raised
														// by one, so a num of "3" makes loadData1 request
														// pageSize 4.
														String num = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("num");
														like = Integer.parseInt(num);
														tv_upNum.setText("("+num+")");
														tv_zambia.setText("已赞 ");
														iv_zambia.setBackgroundResource(R.mipmap.zambia2);
														iv_normal_sanjiao.setBackgroundResource(R.mipmap.huisanjiao);
														iv_supply_sanjiao.setBackgroundResource(R.mipmap.baisanjiao);
														tv_comment_bottom.setTextColor(getResources().getColor(R.color.black));
														tv_zambia_bottom.setTextColor(getResources().getColor(R.color.darkgreen));
														tag = 1;
														like++;
														loadData1(0);
													} 
												} catch (JSONException e) {
													e.printStackTrace();
													ToastUtil.showShort(CircleIndustryOriginalActivity.this,"点赞失败,请稍后重试!");
												}
											}
										});
									} catch (Exception e) {
										ToastUtil.showShort(CircleIndustryOriginalActivity.this, "服务器繁忙,请稍后重试!");
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs after every status branch and after a JSON error, so the loading
					// dialog closes and comments load whatever the reply held.
					LoadDiaLog.shapeLoadingDialog.dismiss();
					loadData(0);
				}
			});
		} catch (Exception e) {
		}
	}
	
	//自定义九宫格图片
	private class GridViewAdapter extends BaseAdapter {
		/**
		 * Builds the image grid from one comma-separated string of URLs. pic holds the split
		 * pieces, and their count is the cell count.
		 */
		private Context context;
		private String list;
		private String[] pic;

		public GridViewAdapter(Context mContext, String list) {
			context = mContext;
			this.list = list;
			// An input such as "a.jpg,b.jpg" gives two cells. An empty string would give one empty
			// entry, so the caller only builds this adapter when imgList is not empty.
			pic = this.list.split(",");
		}

		View view;

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.industryimage, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// A cell is a third of the screen width minus 160 pixels, at a 5:7 height ratio. For
			// example, a 1080-pixel screen gives (1080−160)/3 = 306 wide and 306×5/7 = 218 high.
			int w = wm.getDefaultDisplay().getWidth() - 160;
			int wid = w / 3;
			iv.getLayoutParams().width = wid;
			iv.getLayoutParams().height = wid*5/7;
			PicassonShow.show(context, pic[arg0], iv);
			return view;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId both return the position, which the grid click passes on as
			// the picture index.
			return arg0;
		}

		@Override
		public int getCount() {
			return pic.length;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	}
	
	//评论
	private void showCollectionPop(View v,final String infoId,final String createName,final String oppositeName,final String oppositeMemberId) {
		// Opens the bottom comment box at full screen width and a sixth of its height. The
		// animation slides the box up from one box height below.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int heigth = display.getHeight()*1/6;
		// 动画
		TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,heigth,0.0f);
		animation.setDuration(500);
		// pop1 and view1 are shared with the reply box. Whichever method opened the box last sets
		// the hint and the button listener, and so decides whether a comment or a reply is sent.
		if (pop1==null) {
			LayoutInflater inflater = this.inflater;
			view1 = LayoutInflater.from(this).inflate(R.layout.dialog_comment, null);
			pop1 = new PopupWindow(view1, width, heigth);
			ColorDrawable dw = new ColorDrawable(00000000);
			pop1.setBackgroundDrawable(dw);
			pop1.setOutsideTouchable(true);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			view1.setFocusableInTouchMode(true);
			}
			
			// 刷新状态
			view1.setAnimation(animation);
			view1.startAnimation(animation);
			// Each setSoftInputMode call replaces the last one, so the popup ends up with
			// SOFT_INPUT_ADJUST_RESIZE.
			pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop1.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			final EditText commnetEdit = (EditText) view1.findViewById(R.id.commentEdit);
			commnetEdit.setHint("评论");
			Button commentButton = (Button) view1.findViewById(R.id.commentButton);
			commentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an exactly empty field is rejected. The text passes through
					// Unicode.string2Unicode before it is sent.
					if (commnetEdit.getText().toString().equals("")) {
						ToastUtil.showShort(CircleIndustryOriginalActivity.this, "评论不能为空");
					} else {
						comment(infoId, Unicode.string2Unicode(commnetEdit.getText().toString()),
								createName, oppositeName, oppositeMemberId);
						pop1.dismiss();
						commnetEdit.setText("");
					}
				}
			});
	}
	
	/**
	 * Posts a top-level comment. On success it updates the shown count from the server and
	 * refetches with a new adapter.
	 */
	private void comment(String infoId,String commnetStr,String createName,String oppositeName,String oppositeMemberId) {
		DbHelper help = new DbHelper(this);
		String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_saveComment);
		RequestParams params = new RequestParams();
		try {
			int Id = help.selectById();
			// When selectById returns 0 or less, the comment is sent with an empty member id.
			if (Id > 0) {
				params.put("memberId", help.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("msgID", infoId);
			params.put("msgContent", commnetStr);
			params.put("msgType", "0");
			params.put("createName", createName);
			params.put("oppositeName", oppositeName);
			params.put("oppositeMemberId", oppositeMemberId);
			params.put("JGUserName", JGUserName);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40 * 1000);// 设置的超时时间
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] reponseHeaders,byte[] responseBody, Throwable error) {
					ToastUtil.showShort(CircleIndustryOriginalActivity.this,"评论失败,请稍后重试！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] reponseHeaders,byte[] responseBody) {
					try {
						String json = new String(responseBody);
						String status = new JSONObject(json).getString("status") ;// 获得json中的key
						if (status.equals("-1")) {
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "信息不完整!");
						} else if(status.equals("-2")){
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "评论失败！");
						} else {
							String num = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("num");
							tv_commentNum.setText("("+num+")");
							ll_nocomment.setVisibility(View.GONE);
							// Comments grows by one before loadData(0) so the page size includes
							// the new row. For example, 4 becomes 5 and the request asks for
							// pageSize 5.
							Comments++;
							loadData(0);
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "评论成功！");
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(CircleIndustryOriginalActivity.this,"评论失败，请稍后重试！");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(CircleIndustryOriginalActivity.this, "服务器繁忙，请稍后重试！");
		}
	}
	
	//二级评论
	private void mShowCollectionPop(View v,final String infoId,final String reply,
			final String id,final String nameMemberId) {
		// Builds the same shared bottom box as showCollectionPop, but sets it up as a reply to one
		// comment. The hint names the person being answered.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int heigth = display.getHeight()*1/6;
		// 动画
		TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,heigth,0.0f);
		animation.setDuration(500);
		if (pop1==null) {
			LayoutInflater inflater = this.inflater;
			view1 = LayoutInflater.from(this).inflate(R.layout.dialog_comment, null);
			pop1 = new PopupWindow(view1, width, heigth);
			ColorDrawable dw = new ColorDrawable(00000000);
			pop1.setBackgroundDrawable(dw);
			pop1.setOutsideTouchable(true);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			view1.setFocusableInTouchMode(true);
			}
			
			// 刷新状态
			view1.setAnimation(animation);
			view1.startAnimation(animation);
			pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop1.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			final EditText commnetEdit = (EditText) view1.findViewById(R.id.commentEdit);
			commnetEdit.setHint("回复："+reply);
			Button commentButton = (Button) view1.findViewById(R.id.commentButton);
			commentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (commnetEdit.getText().toString().equals("")) {
						ToastUtil.showShort(CircleIndustryOriginalActivity.this, "评论不能为空");
					} else {
						mComment(infoId, Unicode.string2Unicode(commnetEdit.getText().toString()),
								id,reply,nameMemberId);
						pop1.dismiss();
						commnetEdit.setText("");
						// The hint is cleared after sending. The next top-level comment box sets
						// its own hint again when it opens.
						commnetEdit.setHint("");
					}
				}
			});
	}
	
	/**
	 * Posts a reply. It differs from comment by sending the parent comment id as pCommentLogInfoID
	 * and by taking createName from the stored user rather than from a parameter.
	 */
	private void mComment(String infoId,String commnetStr,String Pid,String oppositeName,String oppositeMemberId) {
		String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_saveComment);
		RequestParams params = new RequestParams();
		try {
			int Id = db.selectById();
			if (Id > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("msgID", infoId);
			params.put("msgContent", commnetStr);
			params.put("pCommentLogInfoID", Pid);
			params.put("msgType", "0");
			params.put("createName", db.getUserInfo().realname);
			params.put("oppositeName", oppositeName);
			params.put("oppositeMemberId", oppositeMemberId);
			params.put("JGUserName", JGUserName);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40 * 1000);// 设置的超时时间
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] reponseHeaders,byte[] responseBody, Throwable error) {
					ToastUtil.showShort(CircleIndustryOriginalActivity.this,"评论失败,请稍后重试！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] reponseHeaders,byte[] responseBody) {
					try {
						String json = new String(responseBody);
						String status = new JSONObject(json).getString("status") ;// 获得json中的key
						if (status.equals("-1")) {
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "信息不完整!");
						} else if(status.equals("-2")){
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "评论失败！");
						} else {
							String num = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("num");
							tv_commentNum.setText("("+num+")");
							ll_nocomment.setVisibility(View.GONE);
							Comments++;
							loadData(0);
							ToastUtil.showShort(CircleIndustryOriginalActivity.this, "评论成功！");
						}  
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(CircleIndustryOriginalActivity.this,"评论失败，请稍后重试！");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(CircleIndustryOriginalActivity.this, "服务器繁忙，请稍后重试！");
		}
	}
	
	/**
	 * The analytics page name is closed here and reopened in onResume under the same name, so each
	 * visible period is timed as one page view.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈子详情");
		MobclickAgent.onResume(this);
	}
	
}
