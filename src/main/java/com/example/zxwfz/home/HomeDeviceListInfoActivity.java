/*
 * Shows the details of one device listing and lets the user reveal its seller's contact
 * information. On creation it reads the listing id and a mode tag from the intent and registers a
 * receiver for the "device" broadcast. It then starts DownListTask, which posts the request off
 * the UI thread and, on the UI thread, fills the text views, stores the image list and share
 * fields, and builds the image pager. Tapping the contact placeholder calls checkPower, which
 * posts to a second endpoint and, depending on the status, shows the contact, a toast, or a dialog
 * offering recharge, a dial-out or a WeChat share. The share fields stay empty until DownListTask
 * succeeds, so the share button does nothing before then.
 */
package com.example.zxwfz.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.RechargeActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.HttpsUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.example.zxwfz.ui.untils.CommonUtils;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single device listing; it is its own click listener only for the
 * contact-information view.
 */
public class HomeDeviceListInfoActivity extends BaseActivity implements OnClickListener{
	private TextView tv_title, tv_price, tv_life, tv_manufacturer, tv_device_state, tv_address, tv_time, tv_contacts, tv_contact_information,tv_info;

	/**
	 * infoid comes from the intent extra "id" and tag from "tag"; valueArr holds the raw response
	 * body, which doInBackground writes and onPostExecute reads; imgList is the comma-separated
	 * image list used both by the pager and by the full-screen viewer.
	 */
	private String infoid = "", valueArr = "", imgList = "", tag = "";

	/**
	 * Local user store; its user id and client id are sent with both requests.
	 */
	private DbHelper db = new DbHelper(this);

	FrameLayout fl_vp;

	private ViewPager pager;
	/**
	 * Created once in setPagerImg from the fully built listViews, because the adapter fixes its
	 * page count when constructed.
	 */
	private MyPageAdapter adapter;
	/**
	 * Created lazily by initListViews and given one ImageView per image, in the same order as the
	 * indicator dots.
	 */
	private ArrayList<View> listViews = null;

	/**
	 * Indicator dots, one per entry of the split image list, so tips[i] always belongs to page i.
	 */
	private ImageView[] tips;

	/**
	 * Registered in initView and unregistered in onDestroy.
	 */
	private mReceiver mReceiver;
	/**
	 * Set to "deviceflag" just before the share from the -4 dialog and reset to "" by mReceiver.
	 */
	public static String deviceflag = "";		//用于微信分享成功返回通知
	
	/**
	 * Filled only from a successful details response; while any of them is "", the share button is
	 * ignored.
	 */
	private String shareUrl = "",shareTitle = "",shareDesc = "";
	
	/**
	 * Static copy of the current listing id, assigned in initView.
	 */
	public static String deviceinfoID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_device_list_info);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep the receiver from being unregistered twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	private void initView() {
		Intent intent = getIntent();
		infoid = intent.getStringExtra("id");
		tag = intent.getStringExtra("tag");
		// Tag "1" is preview mode: the title bar has no share button, and the contact number is
		// shown without the permission check.
		if (tag != null && tag.equals("1")) {
			initTitle1();
		} else {
			initTitle();

		}
		deviceinfoID = infoid;
		// Listens for the "device" action, which shows the viewNum dialog after a share.
		mReceiver = new mReceiver();
		 IntentFilter  intentFilter = new IntentFilter();
		 intentFilter.addAction("device");
		 registerReceiver(mReceiver, intentFilter);
		// The views are looked up before DownListTask starts, because onPostExecute writes to
		// them.
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_life = (TextView) findViewById(R.id.tv_life);
		tv_manufacturer = (TextView) findViewById(R.id.tv_manufacturer);
		tv_device_state = (TextView) findViewById(R.id.tv_device_state);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_contacts = (TextView) findViewById(R.id.tv_contacts);
		tv_contact_information = (TextView) findViewById(R.id.tv_contact_information);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_contact_information.setOnClickListener(this);
		fl_vp = (FrameLayout) findViewById(R.id.fl_vp);
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Integer arithmetic truncates: a 1080-pixel-wide screen gives 1080*5/7 = 771 pixels of
		// height.
		fl_vp.getLayoutParams().height = (screenWidth*5)/7;//viewpager的高是屏幕的5/7
		// Runs the details request once for each creation of this activity.
		new DownListTask().execute();

	}

	private OnClickListener leftCilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_imageview:
				finish();
				break;

			default:
				break;
			}
		}
	};
	private OnClickListener rightCilckListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right_imageview:
				// Any empty field means the details have not loaded yet, or the server sent no
				// share data; the tap is then ignored.
				if(shareUrl.equals("")||shareTitle.equals("")||shareDesc.equals("")){
					
				}else{
					Intent intent = new Intent(HomeDeviceListInfoActivity.this,HomeDeviceShareActivity.class);
					intent.putExtra("Url", shareUrl);
					intent.putExtra("shareTitle", shareTitle);
					intent.putExtra("shareDesc", shareDesc);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * 设置标题栏
	 */
	private void initTitle() {
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("设备详情")
				.setRightImageRes(R.mipmap.info_share)
				.setRightTextOrImageListener(rightCilckListener);
	}

	private void initTitle1() {
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("预览");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_information:
			// 如果不是快速点击
			if (!CommonUtils.isFastDoubleClick()) {
				// Only the "点击查看" placeholder starts a check. After a successful check the text
				// becomes the contact information, so later taps do nothing, and in preview mode
				// the number is already shown.
				String str = tv_contact_information.getText().toString();
				if (str.equals("点击查看")) {
					checkPower();
				}
			}
			break;

		default:
			break;
		}
	}

	private void setPagerImg() {

		try {
			// String.split drops trailing empty strings, so "a.jpg,b.jpg," gives 2 entries, 2 dots
			// and 2 pages.
			String[] spuRes = imgList.split(",");
			int ids = spuRes.length;
			pager = (ViewPager) findViewById(R.id.vp);
			pager.setOnPageChangeListener(pageChangeListener);
			ViewGroup group = (ViewGroup) findViewById(R.id.home_viewGroup);

			// The dots are added to home_viewGroup and never removed, so this method should run
			// only once per screen.
			tips = new ImageView[ids];
			for (int i = 0; i < ids; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(10, 10));
				tips[i] = imageView;
				// The first dot starts focused because the pager opens on page 0.
				if (i == 0) {
					tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
				} else {
					tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				group.addView(imageView, layoutParams);
				// Adds page i with its index, which the full-screen viewer later receives as "ID".
				initListViews(spuRes[i], i);

			}

			// The adapter copies the list size now, so every page must already be in listViews.
			adapter = new MyPageAdapter(listViews);// 构造adapter
			pager.setAdapter(adapter);// 设置适配器
			pager.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showShort(HomeDeviceListInfoActivity.this, "jjj");
				}
			});
		} catch (Exception e) {
		}

	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			for (int i = 0; i < tips.length; i++) {
				// Maps the selected page onto a dot. With 3 dots, page 2 lights dot 2 and all
				// others are unfocused.
				if (i == arg0 % tips.length) {
					tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
				} else {
					tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
				}
			}
		}

	};

	private void initListViews(String str, final int pos) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}

		// The black background shows until the image is drawn, and CENTER_CROP fills the pager
		// frame without distortion.
		ImageView spuImage = new ImageView(this);
		spuImage.setBackgroundColor(Color.BLACK);
		spuImage.setScaleType(ScaleType.CENTER_CROP);

		// PicassonShow.show receives the image address together with the target view.
		PicassonShow.show(HomeDeviceListInfoActivity.this, str, spuImage);
		// pos is captured as final, so each page opens the viewer at its own index and passes
		// along the full image list.
		spuImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeDeviceListInfoActivity.this, CirclePicActivity.class);
				
				intent.putExtra("ID", pos);
				intent.putExtra("infoid", infoid);
				intent.putExtra("bigImgList", imgList);
				startActivity(intent);
			}
		});
		spuImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The list order defines the page order used by MyPageAdapter.
		listViews.add(spuImage);
	}

	/**
	 * Pager adapter over a fixed list of prebuilt views. The views themselves serve as page keys,
	 * so isViewFromObject compares by identity.
	 */
	class MyPageAdapter extends PagerAdapter {
		private int size;
		private ArrayList<View> listViews;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// size is cached, so changes made to the list after this point are not seen until
			// setListViews is called.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		/**
		 * Removes the view for that position; positions are reduced modulo size, just as in
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Inserts the view at child index 0 and returns that same view as the page key.
			try {
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	


	/**
	 * 查询是否有权限看设备销售联系方式
	 */
	public void checkPower() {
		// Every branch of the response handler must dismiss this dialog. If params building throws
		// before the post, the catch dismisses the dialog.
		LoadDiaLog.LoadDialog(this);
		// memberID 不用判断是否登录都可获取，已登录获取完整信息，未登录获取省略信息
		// memberID================================//用户id（可选）
		// equipmentInfoID==========================//设备的ID（必填）
		String login_url = InterfaceUrl.FZurl + getResources().getString(R.string.checkEquipmentPower);
		RequestParams params = new RequestParams();

		try {
			// selectById() > 0 is taken to mean a stored user, whose id is sent; otherwise
			// memberId is sent as an empty string.
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("equipmentInfoId", infoid);
			params.put("log", AccessRecord.longitude);
			params.put("lat", AccessRecord.latitude);
			params.put("phoneModel", AccessRecord.phonemodel);
			params.put("networkType", AccessRecord.networkType);
			params.put("systemVersion", android.os.Build.VERSION.RELEASE);
			params.put("clienID", db.getUserInfo().getui_clientID);
			params.put("versions", getResources().getString(R.string.verson_movemain));
			// This endpoint receives termType "2", while DownListTask sends "安卓".
			params.put("termType", "2");
			AsyncHttpClient client = new AsyncHttpClient();
			// The response callbacks of AsyncHttpClient run on the thread that made the request,
			// here the UI thread, so they can change views and show dialogs.
			client.post(login_url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The dialog is dismissed before parsing, so it closes even when the JSON is
					// malformed.
					LoadDiaLog.shapeLoadingDialog.dismiss();
					String register = new String(arg2);
					try {
						String status = new JSONObject(register).getString("status");
						String desc = new JSONObject(register).getString("desc");
						// On status "1", desc holds the contact information and replaces the
						// placeholder.
						if (status.equals("1")) {				//查询成功
							tv_contact_information.setText(desc);
						} else {
							// -1 shows a toast; -2 offers recharge or a call to customer service;
							// -3 offers recharge or close; -4 offers recharge or a WeChat share.
							// Any other status changes nothing.
							if (status.equals("-1")) {
								ToastUtil.showShort(HomeDeviceListInfoActivity.this, desc);
							} else if (status.equals("-2")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(HomeDeviceListInfoActivity.this);
								builder.setTitle("提示");
								builder.setCancelable(true);
								builder.setMessage(desc);
								builder.setNegativeButton("在线购买", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// All three recharge buttons open RechargeActivity with
										// the same jumpmark "0" and source "设备".
										Intent in = new Intent(HomeDeviceListInfoActivity.this, RechargeActivity.class)
												.putExtra("jumpmark", "0")
												.putExtra("source", "设备");
										startActivity(in);
									}
								});
								builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whic) {
										dialog.dismiss();
										// ACTION_DIAL only opens the dialer with the number filled
										// in; the user still places the call.
										Intent intent = new Intent(Intent.ACTION_DIAL,
												Uri.parse("tel:" + getResources().getString(R.string.kefuPhone)));
										startActivity(intent);
									}
								});
								builder.create().show();
							} else if (status.equals("-3")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(HomeDeviceListInfoActivity.this);
								builder.setTitle("提示");
								builder.setCancelable(true);
								builder.setMessage(desc);
								builder.setNegativeButton("在线购买", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whic) {
										dialog.dismiss();
										Intent in = new Intent(HomeDeviceListInfoActivity.this, RechargeActivity.class)
												.putExtra("jumpmark", "0")
												.putExtra("source", "设备");
										startActivity(in);
									}
								});
								builder.setPositiveButton("关闭", null);
								builder.create().show();
							} else if (status.equals("-4")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(HomeDeviceListInfoActivity.this);
								builder.setTitle("提示");
								builder.setCancelable(true);
								builder.setMessage(desc);
								builder.setNegativeButton("在线购买", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whic) {
										dialog.dismiss();
										Intent in = new Intent(HomeDeviceListInfoActivity.this, RechargeActivity.class)
												.putExtra("jumpmark", "0").
												putExtra("source", "设备");
										startActivity(in);
									}
								});
								builder.setPositiveButton("分享查看", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
										// The flag is set before the share, and mReceiver clears
										// it when the "device" broadcast arrives.
										deviceflag = "deviceflag";
										// Scene 1 is not 0, so the page is shared to the timeline.
										// The share fields must already be loaded, since
										// wechatShare calls equals on them.
										wechatShare(1,HomeDeviceListInfoActivity.this,shareUrl,shareTitle,shareDesc);       //微信分享
									}
								});
								builder.create().show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.showShort(HomeDeviceListInfoActivity.this, "网络异常！");
					LoadDiaLog.shapeLoadingDialog.dismiss();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			LoadDiaLog.shapeLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Loads the listing details. The result passes through the valueArr field, not through the
	 * task's return value, which is always null.
	 */
	private class DownListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the loading dialog shows before any network
			// work starts.
			LoadDiaLog.LoadDialog(HomeDeviceListInfoActivity.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// 接口APIUrl
				String url = InterfaceUrl.FZurl + getResources().getString(R.string.getEquipmentInfo);

				// 输入参数
				Map<String, Object> paramsValue = new HashMap<String, Object>();

				paramsValue.put("equipmentInfoId", infoid);
				// Unlike checkPower, this sends userId without first checking selectById.
				paramsValue.put("memberId", db.getUserInfo().userId);
				paramsValue.put("log", AccessRecord.longitude);
				paramsValue.put("lat", AccessRecord.latitude);
				paramsValue.put("termType", "安卓");
				paramsValue.put("versions", getResources().getString(R.string.verson_movemain));
				paramsValue.put("phoneModel", AccessRecord.phonemodel);
				paramsValue.put("networkType", AccessRecord.networkType);
				paramsValue.put("systemVersion", android.os.Build.VERSION.RELEASE);
				paramsValue.put("clientID", db.getUserInfo().getui_clientID);

				// The body is stored in a field because onPostExecute reads valueArr and ignores
				// its own result parameter.
				valueArr = HttpsUtil.HttpsPost(url, HttpsUtil.prepareParam(paramsValue));
			} catch (Exception e) {
				// On failure valueArr is left unchanged, and onPostExecute still tries to parse
				// it.
				System.out.print(e);
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog also closes when parsing fails.
			LoadDiaLog.shapeLoadingDialog.dismiss();
			try {
				Log.e("设备详情", valueArr + "---设备详情---");
				JSONObject json = new JSONObject(valueArr);
				String status = json.getString("status");
				if (status.equals("1")) {
					JSONArray jsonLogin = json.getJSONArray("data");
					// Only the first element of "data" is shown.
					JSONObject obj = jsonLogin.getJSONObject(0);
					String title = obj.getString("title");
					String price = obj.getString("price");
					String degree = obj.getString("degree");
					String manufacturer = obj.getString("manufacturer");
					String contactPerson = obj.getString("contactPerson");
					String contactPhone = obj.getString("contactPhone");
					String areaName = obj.getString("areaName");
					String equipmentStatusName = obj.getString("equipmentStatusName");
					String releaseTime = obj.getString("releaseTime");
					String details = obj.getString("details");
					// These values are kept in fields for the pager, the share button and the -4
					// share dialog.
					imgList = obj.getString("bigImgList");
					shareUrl = obj.getString("shareUrl");
					shareTitle = obj.getString("shareTitle");
					shareDesc = obj.getString("shareDesc");
					
					tv_title.setText(title);
					tv_time.setText(getResources().getText(R.string.device_text19) + releaseTime);
					tv_price.setText("价格(单位:元)：" + price);
					tv_life.setText(getResources().getText(R.string.device_text17) + degree);
					tv_device_state.setText(getResources().getText(R.string.device_text18) + equipmentStatusName);
					tv_manufacturer.setText(getResources().getText(R.string.device_text3) + manufacturer);
					tv_address.setText(getResources().getText(R.string.device_text4) + areaName);
					tv_contacts.setText(getResources().getText(R.string.device_text5) + contactPerson);
					// Preview mode shows the phone number directly; otherwise the placeholder
					// waits for checkPower.
					if (tag != null && tag.equals("1")) {
						tv_contact_information.setText(contactPhone);
					} else {
						tv_contact_information.setText("点击查看");
					}
					tv_info.setText(details);
					// TextUtils.isEmpty already covers both null and "". Without images the whole
					// pager frame is hidden and no dots are built.
					if (TextUtils.isEmpty(imgList) || imgList.equals("")) {
						fl_vp.setVisibility(View.GONE);
					} else {
						fl_vp.setVisibility(View.VISIBLE);
						setPagerImg();
					}

				} else if (status.equals("-1")) {
					String desc = json.getString("desc");
					ToastUtil.showShort(HomeDeviceListInfoActivity.this, desc);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 微信分享
	 * 
	 * @param scene
	 *            0 分享到会话，其他分享到朋友圈
	 */
	public static void wechatShare(int scene,Context ct,String Url,String Title,String shareDesc) {
		// Static, so other screens can call it with their own Context for resources. Url, Title
		// and shareDesc must be non-null, because equals is called on each of them.
		WXWebpageObject webpage = new WXWebpageObject();
		// An empty Url leaves webpageUrl unset.
		if(!Url.equals("")){
			webpage.webpageUrl = Url;
		}
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		if(!Title.equals("")){
			msg.title = Title;
		}else{
			msg.title = "";
		}
		if(!shareDesc.equals("")){
			msg.description = shareDesc;
		}else{
			msg.description = "";
		}
		// The thumbnail is always the app's push icon, whatever the page being shared.
		Bitmap thumb = BitmapFactory.decodeResource(ct.getResources(), R.mipmap.push);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds labels the request as its transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Scene 0 goes to a chat session; any other value goes to the timeline.
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// The request goes through the shared IWXAPI instance held in JGApplication.api.
		JGApplication.api.sendReq(req);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking is paired: it ends here and starts again in onResume under the same
		// page name "设备详情".
		MobclickAgent.onPageEnd("设备详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设备详情");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Handles the "device" broadcast by showing its viewNum extra in a dialog with a single
	 * confirm button, then clearing deviceflag.
	 */
	public class mReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The filter registers only "device", so this check passes for every broadcast
			// delivered here.
			if (arg1.getAction().equals("device")) {
				String viewNum = arg1.getStringExtra("viewNum");
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeDeviceListInfoActivity.this);
				builder.setTitle("提示");
				builder.setCancelable(true);
				builder.setMessage(viewNum);
				builder.setPositiveButton("确定", null);
				builder.create().show();
				deviceflag = "";
			}
		}
	}

}
