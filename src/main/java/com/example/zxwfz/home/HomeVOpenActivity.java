/*
 * Lets the logged-in user pick a purchase quantity tier and pay for it by WeChat or Alipay. On
 * creation DownNumTask fetches the tiers, and openNumView turns them into selectable buttons, two
 * per row; selecting one sets openLength and updates the price and prompt labels. The payment
 * button, with the orderType set by the two pay-method views, starts DownWXRayTask or
 * DownAlipayRayTask. Each posts the order to the server, parses its XML reply into a RayDTO, hands
 * it to the matching SDK and records the order number and quantity in WXCallBack's static fields.
 * An Alipay result comes back through mHandler, and a failed one is reported with uploadClick.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.model.OpenMemberModel;
import com.example.zxwfz.ui.model.RayDTO;
import com.example.zxwfz.ui.untils.AlipayRayXml;
import com.example.zxwfz.ui.untils.GetNetype;
import com.example.zxwfz.ui.untils.HttpsUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.PayResult;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.example.zxwfz.ui.untils.WXRayXml;
import com.example.zxwfz.wxapi.WXCallBack;
import com.example.zxwfz.wxapi.WXPayEntryActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeVOpenActivity extends BaseActivity implements
		OnClickListener {
	private TextView tv_PhoneNum;
	private TextView tv_wx_pay;
	private TextView tv_zfb_pay;
	private TextView tv_original_money;
	private TextView tv_current_money;
	private Button bt_payment;
	private TextView tv_prompt;
	private TextView tv_numlength;
	
	/**
	 * Source of the logged-in user's userId and userPhone, which are read afresh for every request
	 * body.
	 */
	private DbHelper db = new DbHelper(this);
	/**
	 * Raw XML body of the last 200 reply from the WeChat order endpoint; while it is empty,
	 * DownWXRayTask shows a failure toast instead of launching payment.
	 */
	private String rayArr = "";
	/**
	 * Raw XML body of the last 200 reply from the Alipay order endpoint; while it is empty, no
	 * Alipay payment is started.
	 */
	private String alipayArr = "";
	/**
	 * Client IP sent with the WeChat order; it is set in onClick just before DownWXRayTask runs.
	 */
	private String ip = "";
	/**
	 * buyNum of the selected tier, sent as the order quantity; it stays empty until openNumView
	 * shows at least one tier, and payment is refused while it is empty.
	 */
	private String openLength = "";
	private String price = "";
	private String memberType = "";
	private String orderType = "";		//支付方式
	/**
	 * Status string from the tier request, written on the background thread and read in
	 * onPostExecute; it stays empty if the request throws before the status is read.
	 */
	private String errorStatue = "";
	/**
	 * Starts as an empty RayDTO, so onPostExecute can read return_code even when no reply was
	 * parsed.
	 */
	private RayDTO wxray = new RayDTO();		//微信
	private RayDTO alipayray = new RayDTO();	//支付宝
	private List<OpenMemberModel> lv_data = new ArrayList<OpenMemberModel>();	//动态生成按钮数据集合
	/**
	 * Buttons waiting to be placed in the current row; cleared each time a row is added to
	 * numView.
	 */
	private ArrayList<TextView> numBtns = new ArrayList<TextView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_v_open);
		initView();		//绑定控件
		initTitle();	//绑定标题
	}

	private void initView() {
		//手机账号
		tv_PhoneNum = (TextView) findViewById(R.id.tv_PhoneNum);
		tv_PhoneNum.setText(db.getUserInfo().userPhone);
		tv_wx_pay = (TextView) findViewById(R.id.tv_wx_pay);
		tv_zfb_pay = (TextView) findViewById(R.id.tv_zfb_pay);
		tv_original_money = (TextView) findViewById(R.id.tv_original_money);
		tv_current_money = (TextView) findViewById(R.id.tv_current_money);
		bt_payment = (Button) findViewById(R.id.bt_payment);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_numlength = (TextView) findViewById(R.id.tv_numlength);
		tv_wx_pay.setOnClickListener(this);
		tv_zfb_pay.setOnClickListener(this);
		bt_payment.setOnClickListener(this);
		// Runs asynchronously, so openLength is still empty here and payment stays blocked until
		// the tiers arrive.
		new DownNumTask().execute();	//执行购买条数任务
		tv_wx_pay.setSelected(true);
		orderType = "1";	//微信支付
	}
	
	private void initTitle() {
		new TitleBuilder(this)
		.setLeftImageRes(R.mipmap.back)
		.setLeftTextOrImageListener(leftCilckListener)
		.setMiddleTitleText("购买条数");
	}
	
	/**
	 * Closes the activity only when the title bar's left image is clicked.
	 */
	private OnClickListener leftCilckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_imageview:
				HomeVOpenActivity.this.finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wx_pay:
			tv_wx_pay.setSelected(true);
			tv_zfb_pay.setSelected(false);
			orderType = "1";		//微信支付
			break;
		case R.id.tv_zfb_pay:
			tv_zfb_pay.setSelected(true);
			tv_wx_pay.setSelected(false);
			orderType = "2";		//支付宝支付
			break;
		case R.id.bt_payment:
			// An empty openLength means no tier has been shown (the request failed or returned
			// none), so no order is sent.
			if(openLength.equals("")){
				ToastUtil.showShort(HomeVOpenActivity.this, "网络错误，请稍后再试！");
			}else if(orderType.equals("")){
				ToastUtil.showShort(HomeVOpenActivity.this, "请先选择支付方式！");
			}else{
				if(orderType.equals("1")){
					// 微信客户端支持支付所需的最低 SDK 版本
					boolean isPaySupported = JGApplication.api.getWXAppSupportAPI() >= 570425345;
					if (isPaySupported) {
						// The IP sent with the order depends on the network type: the Wi-Fi
						// address on Wi-Fi, the local address on mobile data ("数据"); any other
						// type only shows a toast.
						if(GetNetype.getNetype(HomeVOpenActivity.this).equals("wifi")){
							//获取wifi下ip
							ip = GetNetype.getwifiIp(HomeVOpenActivity.this);
							new DownWXRayTask().execute();	//微信支付任务
						}else if(GetNetype.getNetype(HomeVOpenActivity.this).equals("数据")){
							//获取本地ip
							ip = GetNetype.getLocalIp();
							new DownWXRayTask().execute();	//微信支付任务
						}else{
							ToastUtil.showShort(HomeVOpenActivity.this, "网络异常,请检查网络"+GetNetype.getLocalIp());
						}
					} else {
						ToastUtil.showShort(HomeVOpenActivity.this, "当前微信版本不支持微信支付，请更换版本!");
					}
				}else if(orderType.equals("2")){
					// The Alipay order needs no client IP, so it is started without a network-type
					// check.
					new DownAlipayRayTask().execute();
				}
			}
			break;
		}
	}
	
	/**
	 * Posts memberID, mobile, the outTradeNo last stored in WXCallBack and the given dealType to
	 * the dealFailOrder endpoint; both response callbacks are empty, so the result is not acted
	 * on. In this activity it is called with "1" when an Alipay payment does not return status
	 * 9000.
	 */
	public void uploadClick(String type) {
		String serverUrl = InterfaceUrl.FZurl
				+ this.getResources().getString(R.string.dealFailOrder);
		
		RequestParams params = new RequestParams();
		try {
			params.put("memberID", db.getUserInfo().userId);    //当前登陆人id
			params.put("mobile", db.getUserInfo().userPhone);	//当前登陆人手机号
			params.put("outTradeNo", WXCallBack.outTradeNo);	//订单号
			params.put("dealType", type);						//微信订单未支付、支付成功、支付失败
			new AsyncHttpClient().post(serverUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
		} catch (Exception e) {
			
		}
	}
	
	//获取购买条数信息
	private class DownNumTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * Posts an empty parameter map to getPayCompanyValue; when status is "1", each entry of
		 * "data" becomes an OpenMemberModel with buyNum, original, discount and remark, appended
		 * to lv_data in server order. A network or JSON exception is printed and leaves
		 * errorStatue as it was.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				String callUrl = InterfaceUrl.FZurl
						+ getResources().getString(R.string.getPayCompanyValue); // 接口
				String nameValuePairs = HttpsUtil.prepareParam(map);
				String requestStr = HttpsUtil.HttpsPost(callUrl, nameValuePairs);

				JSONObject jsonobj = new JSONObject(requestStr);
				errorStatue = jsonobj.getString("status");	//状态
				
				if (errorStatue.equals("1")) {
					JSONArray array = jsonobj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						OpenMemberModel openModel = new OpenMemberModel();
						JSONObject obj = array.getJSONObject(i);
						String buyNum = obj.getString("buyNum");	//个数
						String original = obj.getString("original");//原价
						String discount = obj.getString("discount");//现价
						String remark = obj.getString("remark");	//提示语句
						openModel.setBuyNum(buyNum);
						openModel.setOriginal(original);
						openModel.setDiscount(discount);
						openModel.setRemark(remark);
						lv_data.add(openModel);
					}
				}
			} catch (Exception e) {
				System.out.println("-----" + e.toString());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Status "1" builds the tier buttons, "-1" and "-2" show a toast; any other value,
			// including the empty one left by an exception, shows nothing.
			if (errorStatue.equals("1")) {
				openNumView();
			}else if(errorStatue.equals("-1")){
				ToastUtil.showShort(HomeVOpenActivity.this, "没有数据");
			}else if(errorStatue.equals("-2")){
				ToastUtil.showShort(HomeVOpenActivity.this, "获取失败");
			}
		}
	}
	
	/**
	 * The message code with which the Alipay payment thread posts its result map to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * show toasts and start activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();	//支付的状态值
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(HomeVOpenActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(HomeVOpenActivity.this, WXPayEntryActivity.class));
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(HomeVOpenActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					// The failure is reported with dealType "1" for the order number stored in
					// WXCallBack by DownAlipayRayTask.
					uploadClick("1");
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	private class DownAlipayRayTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Sends openLength, orderType, memberID and mobile as a form body to the companySign
		 * endpoint. Only on HTTP 200 is the body kept in alipayArr and parsed by AlipayRayXml into
		 * alipayray; otherwise, or on any exception, both keep their previous values.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				String serverUrl = InterfaceUrl.FZurl
						+ HomeVOpenActivity.this.getResources().getString(R.string.companySign);
				URL urldizhi = new URL(serverUrl);
				HttpURLConnection cnn = (HttpURLConnection)urldizhi.openConnection();
				cnn.setRequestMethod("POST");
				cnn.setDoOutput(true);
				cnn.setDoInput(true);
				StringBuffer b = new StringBuffer();
				b.append("openLength").append("=").append(openLength);
				b.append("&").append("orderType").append("=").append(orderType);
				b.append("&").append("memberID").append("=").append(db.getUserInfo().userId);
				b.append("&").append("mobile").append("=").append(db.getUserInfo().userPhone);
				byte[] paramByte = b.toString().getBytes();
				cnn.getOutputStream().write(paramByte);
				int reCode = cnn.getResponseCode();
				if (reCode == 200) {
					InputStream is = cnn.getInputStream();
					alipayArr = LiuZhuanChuan.inputStream2String(is);
					// The body string is wrapped again as UTF-8 bytes because the parser takes an
					// InputStream and the connection stream has already been read.
					InputStream is2 = new ByteArrayInputStream(alipayArr.getBytes("UTF-8")); 
					alipayray = AlipayRayXml.parseClassXML(is2);
					is.close();
					is2.close();
				}
				cnn.disconnect();
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A return_code of "ERROR" shows the server's return_msg; otherwise a non-empty body
			// means an order was made, and its sign field is passed to PayTask as the order
			// string.
			if ("ERROR".equals(alipayray.return_code)) {
				ToastUtil.showShort(HomeVOpenActivity.this, alipayray.return_msg);
			}else{
				if(!alipayArr.equals("")){
					// 订单信息
					final String orderInfo = alipayray.sign;
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(HomeVOpenActivity.this);
							// 调用支付接口，获取支付结果
							Map<String, String> result = alipay.payV2(orderInfo, true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					// The order number and quantity are kept in WXCallBack's static fields;
					// uploadClick reads outTradeNo from there if the payment fails.
					WXCallBack.outTradeNo = alipayray.orderNum;
					WXCallBack.openLength = openLength;
					WXCallBack.mark = "0";
				}
			}
		}
	}

	private class DownWXRayTask extends AsyncTask<String, Integer, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Same request as the Alipay task, but the body starts with the client ip, goes to the
		 * companyPay endpoint and is parsed by WXRayXml into wxray; a non-200 reply or an
		 * exception leaves rayArr and wxray unchanged.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				String serverUrl = InterfaceUrl.FZurl
						+ HomeVOpenActivity.this.getResources().getString(R.string.companyPay);
				URL urldizhi = new URL(serverUrl);
				HttpURLConnection cnn = (HttpURLConnection)urldizhi.openConnection();
				cnn.setRequestMethod("POST");
				cnn.setDoOutput(true);
				cnn.setDoInput(true);
				StringBuffer b = new StringBuffer();
				b.append("ip").append("=").append(ip);
				b.append("&").append("openLength").append("=").append(openLength);
				b.append("&").append("orderType").append("=").append(orderType);
				b.append("&").append("memberID").append("=").append(db.getUserInfo().userId);
				b.append("&").append("mobile").append("=").append(db.getUserInfo().userPhone);
				byte[] paramByte = b.toString().getBytes();
				cnn.getOutputStream().write(paramByte);
				int reCode = cnn.getResponseCode();
				if (reCode == 200) {
					InputStream is = cnn.getInputStream();
					rayArr = LiuZhuanChuan.inputStream2String(is);
					InputStream is2 = new ByteArrayInputStream(rayArr.getBytes("UTF-8")); 
					wxray = WXRayXml.parseClassXML(is2);
					is.close();
					is2.close();
				}
				cnn.disconnect();
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// "ERROR" shows the server message; otherwise a non-empty body is copied field by
			// field into a PayReq and sent through the shared JGApplication.api, and an empty body
			// only shows "支付失败！".
			if ("ERROR".equals(wxray.return_code)) {
				ToastUtil.showShort(HomeVOpenActivity.this, wxray.return_msg);
			}else{
				if(!rayArr.equals("")){
					PayReq req = new PayReq();
					req.appId = wxray.appid;
					req.partnerId = wxray.partnerid;
					req.prepayId = wxray.prepayid;
					req.nonceStr = wxray.nonce_str;
					req.timeStamp = wxray.timestamp;
					req.packageValue = wxray.packageValue;
					req.sign = wxray.sign;
					req.extData = "app data"; // optional
					JGApplication.api.sendReq(req);
					// Recorded only after the request is sent, and only when a reply body was
					// received.
					WXCallBack.outTradeNo = wxray.orderNum;
					WXCallBack.openLength = openLength;
					WXCallBack.mark = "0";
				}else{
					ToastUtil.showShort(HomeVOpenActivity.this, "支付失败！");
				}
			}
		}
	}
	
	//初始化购买条数布局
	private void openNumView(){
		// Builds the tier buttons into numView. Each button is btnw wide, half the screen width
		// left after tv_numlength, minus 30 px: 1080 px screen, 280 px label → (1080 − 280) / 2 −
		// 30 = 370 px. Its height copies tv_wx_pay. Both sizes come from views that must already
		// be laid out, which holds here because this runs after the network reply.
		LinearLayout numView = (LinearLayout) findViewById(R.id.numView);
		LayoutParams mRowParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mRowParams.setMargins(20, 3, 10, 3);
		
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		// 获取屏幕宽高
		int width = m.widthPixels;
		int countNo = 0;	//当前行已放入的按钮数
		int btnw = (width - tv_numlength.getWidth())/2 - 30;
		int btnh = tv_wx_pay.getHeight() ;
		for (int i = 0; i < lv_data.size(); i++) {
			String buyNum =  lv_data.get(i).getBuyNum();	//个数
			LayoutParams mColParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mColParams.weight = 1;	//平分，相当于在xml里面设置的:android:layout_weight="1"
			countNo++;
			mColParams.width = btnw;
			mColParams.height = btnh;
			mColParams.setMargins(20, 5, 0,5);
			TextView btn = (TextView) LayoutInflater.from(this).inflate(R.layout.content_botton, null);
			btn.setText(buyNum);
			// The tag carries buyNum;original;discount;remark, so the shared click handler can
			// restore a tier's values by splitting it on ";".
			btn.setTag(lv_data.get(i).getBuyNum() + ";"
					+ lv_data.get(i).getOriginal() + ";"
					+ lv_data.get(i).getDiscount() + ";"
					+ lv_data.get(i).getRemark());
			btn.setLayoutParams(mColParams);
			
			//设置选中
			if(i == 0){
				btn.setSelected(true);
				tv_current_money.setText(lv_data.get(i).getDiscount());
				tv_original_money.setText(lv_data.get(i).getOriginal());
				// An empty discount means there is no reduced price: the original price is shown
				// red with all paint flags cleared; otherwise it is grey and struck through beside
				// the current price.
				if (lv_data.get(i).getDiscount().equals("")) {
					// 设置着色          
					tv_original_money.setTextColor(Color.RED);
					tv_original_money.getPaint().setFlags(0);
				}else{
					// 设置着色
					tv_original_money.setTextColor(Color.GRAY);
					// 设置中划线并加清晰
					tv_original_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
					tv_original_money.getPaint().setAntiAlias(true);
				}
				tv_prompt.setText(lv_data.get(i).getRemark());
				openLength = lv_data.get(i).getBuyNum();
			}
			numBtns.add(btn);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = v.getTag().toString();
					String[] tagStr = tag.split(";");
					tv_current_money.setText(tagStr[2]);
					tv_original_money.setText(tagStr[1]);
					if (tagStr[2].equals("")) {
						// 设置着色          
						tv_original_money.setTextColor(Color.RED);
						tv_original_money.getPaint().setFlags(0);
					}else{
						// 设置着色
						tv_original_money.setTextColor(Color.GRAY);
						// 设置中划线并加清晰
						tv_original_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
						tv_original_money.getPaint().setAntiAlias(true);
					}
					tv_prompt.setText(tagStr[3]);
					openLength = tagStr[0];
					// Clears selection on every TextView in every row before selecting the clicked
					// one, so only one tier is selected at a time.
					for (int n = 0; n < numView.getChildCount(); n++) {
						if (numView.getChildAt(n) instanceof LinearLayout) {
							LinearLayout row = (LinearLayout) numView.getChildAt(n);
							for (int m = 0; m < row.getChildCount(); m++) {
								if (row.getChildAt(m) instanceof TextView) {
									((TextView) row.getChildAt(m)).setSelected(false);
								}
							}
						}
					}
					v.setSelected(true);
				}
			});
			// countNo counts buttons in the current row; at two, the buffered buttons become a new
			// horizontal row. With five tiers, rows are added after the 2nd and 4th; the 5th is
			// left for the block below.
			if (countNo >= 2) {
				LinearLayout mRow = new LinearLayout(this);
				mRow.setOrientation(LinearLayout.HORIZONTAL);	//水平排列
				mRow.setLayoutParams(mRowParams);
				for (TextView button : numBtns) {
					mRow.addView(button);
				}
				// 将按钮添加到父视图
				numView.addView(mRow);
				numBtns.clear();
				countNo = 0;
			}
		}
		// Adds the odd last button, if any, as a final row of one.
		if (!numBtns.isEmpty()) {
			LinearLayout mRow = new LinearLayout(this);
			mRow.setOrientation(LinearLayout.HORIZONTAL);	//水平排列
			mRowParams.setMargins(10, 5, 5, 5);
			mRow.setLayoutParams(mRowParams);
			for (TextView button : numBtns)
				mRow.addView(button);
			numView.addView(mRow);
			numBtns.clear();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key press finishes the activity and consumes the event; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 @Override
	protected void onPause() {
		// Ends the page-tracking pair that onResume starts under the same page name.
		super.onPause();
		MobclickAgent.onPageEnd("开通企业会员");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("开通企业会员");
		MobclickAgent.onResume(this);
	}
	
}
