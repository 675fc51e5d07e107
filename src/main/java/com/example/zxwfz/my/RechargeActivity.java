/*
 * Runs the screen for buying a membership. It loads the member types from the server, then the
 * open lengths for the chosen type, then the price for that type and length, and finally starts a
 * WeChat or Alipay payment. The steps are chained. DownTypeTask fills type and builds its buttons,
 * and its onPostExecute starts DownTimeTask. DownTimeTask's onPostExecute builds the length
 * buttons and calls getPrice. The current choice lives in shared fields (memberTypeId,
 * memberTypeName, openLengthId, openLengthName, orderType): the button listeners write them and
 * the payment requests read them. An Alipay result comes back through mHandler, and a failed
 * payment is reported with uploadClick.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.ui.model.PriceClass;
import com.example.zxwfz.ui.model.RayDTO;
import com.example.zxwfz.ui.untils.AlipayRayXml;
import com.example.zxwfz.ui.untils.GetNetype;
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
import com.tellalin.toolkit.view.MyWebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *		开通会员界面
 *
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Value of Message.what that marks an Alipay result posted from the payment thread; mHandler
	 * acts only on this value.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Source of the stored user; getUserInfo supplies the user id and phone used in the view and
	 * in every request body.
	 */
	private DbHelper db = new DbHelper(this);

	/**
	 * Member types filled by DownTypeTask: id is memberType, name is gradeName, child is
	 * htmlRemark. DownTypeTask runs once, from initView.
	 */
	private List<PriceClass> type = new ArrayList<PriceClass>();
	/**
	 * Open lengths for the current member type: id is openLengthId, name is openLengthName.
	 * Cleared and refilled on each successful DownTimeTask.
	 */
	private List<PriceClass> time = new ArrayList<PriceClass>();

	/**
	 * Stays empty until openLengthView selects a length; the payment button refuses to start while
	 * it is empty.
	 */
	private String openLengthId="";
	private String openLengthName="";
	private String memberTypeId="";
	private String memberTypeName="";
	/**
	 * "1" means WeChat and "2" means Alipay; the value is sent as orderType to both payment
	 * endpoints.
	 */
	private String orderType="";
	/**
	 * Filled in onClick just before the WeChat order request and sent as its ip field.
	 */
	private String ip="";
	/**
	 * Raw text of the last WeChat order response. It is set to empty when the request throws, and
	 * onPostExecute treats empty as failure; alipayArr does the same for Alipay.
	 */
	private String rayArr="";
	private String alipayArr="";
	/**
	 * Replaced in initView by the "jumpmark" extra. It is sent as getType, and the value "4" makes
	 * both back paths open MainActivity.
	 */
	private String jumpmark = "0";// 从哪跳转过来
	private String grade = "";
	/**
	 * Parsed order responses. An exception replaces them with a fresh RayDTO, so onPostExecute
	 * never sees a stale order after a failed call.
	 */
	private RayDTO wxray=new RayDTO();
	private RayDTO alipayray=new RayDTO();
	/**
	 * Buttons of the row being built; each is cleared once its row is added to the layout.
	 */
	ArrayList<TextView> childBtns = new ArrayList<TextView>();
	ArrayList<TextView> timeBtns = new ArrayList<TextView>();

	private TextView tv_PhoneNum,tv_typelength,tv_timelength,tv_wx_pay,tv_zfb_pay,tv_original_money,tv_current_money,tv_introduce,bt_payment;
    MyWebView mHtmlRemark;
    /**
     * Intent extra forwarded as the source field of the member type request.
     */
    String source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recharge);
		initView();
	}

	/**
	 * The extras are read before DownTypeTask starts because its request body uses jumpmark and
	 * source. WeChat is preselected both visually and in orderType, so the two agree from the
	 * start.
	 */
	private void initView() {
		initTitle();
		Intent intent = getIntent();
        jumpmark = intent.getStringExtra("jumpmark");
        source = intent.getStringExtra("source");
		tv_PhoneNum = (TextView) this.findViewById(R.id.tv_PhoneNum);
		tv_PhoneNum.setText(db.getUserInfo().userPhone);
		tv_typelength = (TextView) this.findViewById(R.id.tv_typelength);
		tv_timelength = (TextView) this.findViewById(R.id.tv_timelength);
		tv_wx_pay = (TextView) this.findViewById(R.id.tv_wx_pay);
		tv_zfb_pay = (TextView) this.findViewById(R.id.tv_zfb_pay);
		tv_original_money = (TextView) this.findViewById(R.id.tv_original_money);
		tv_current_money = (TextView) this.findViewById(R.id.tv_current_money);
		tv_introduce = (TextView) this.findViewById(R.id.tv_introduce);
		bt_payment = (TextView) this.findViewById(R.id.bt_payment);
		mHtmlRemark = (MyWebView) this.findViewById(R.id.my_recharge_introduce);
		// Lets the introduce text scroll inside its own bounds.
		tv_introduce.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_wx_pay.setOnClickListener(this);
		tv_zfb_pay.setOnClickListener(this);
		bt_payment.setOnClickListener(this);
		tv_wx_pay.setSelected(true);
		orderType="1";
		// Starts the chain: types, then lengths, then price.
		new DownTypeTask().execute();
	}
    /**
     * Sets up mHtmlRemark to show HTML remarks: transparent background, content fitted to the
     * width, JavaScript on, zoom allowed, cache first, UTF-8 as the default charset.
     */
    private void setHtmlRemark() {
        // Colour value 0 is fully transparent, so the layout behind shows through.
        mHtmlRemark.setBackgroundColor(0); // 设置背景色
        mHtmlRemark.getSettings().setLoadWithOverviewMode(true);
        mHtmlRemark.getSettings().setUseWideViewPort(true);
        mHtmlRemark.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 隐藏水平滚动条//
        mHtmlRemark.setHorizontalScrollBarEnabled(false);
        // 使能Java Script脚本//
        mHtmlRemark.getSettings().setJavaScriptEnabled(true);
        // 设置用户缩放//
        mHtmlRemark.getSettings().setSupportZoom(true);
        mHtmlRemark.getSettings().setBuiltInZoomControls(true);
        // 优先使用缓存//
        mHtmlRemark.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置WebView字符集//
        mHtmlRemark.getSettings().setDefaultTextEncodingName("utf-8");
    }
	/**
	 * Title bar with a back image wired to leftCilckListener and a fixed "开通会员" title.
	 */
	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("开通会员");
	}
	/**
	 * Handles the title back image the same way onKeyDown handles the back key: jumpmark "4" opens
	 * MainActivity before finishing, and any other value just finishes.
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
                if (jumpmark.equals("4")) {
                    Intent tin = new Intent(RechargeActivity.this,
                            MainActivity.class);
                    startActivity(tin);
                    finish();
                } else {
                    finish();
                }
			}
		}
	};
	/**
	 * The two payment options act as a radio pair: selecting one deselects the other and sets
	 * orderType. The payment button checks the choice, then starts the order task for the chosen
	 * method.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_wx_pay:
			tv_wx_pay.setSelected(true);
			tv_zfb_pay.setSelected(false);
			orderType = "1";
			break;
		case R.id.tv_zfb_pay:
			tv_zfb_pay.setSelected(true);
			tv_wx_pay.setSelected(false);
			orderType = "2";
			break;
		case R.id.bt_payment:

			// openLengthId is empty while no length list has loaded, for example when the length
			// request failed before any selection was made.
			if(openLengthId.equals("")){
				ToastUtil.showShort(RechargeActivity.this,"请先选择开通时长！");
			}else if(orderType.equals("")){

				ToastUtil.showShort(RechargeActivity.this,"请先选择支付方式！");

			}else if(orderType.equals("1")){
				// A WeChat API level below this threshold blocks the payment before any request is
				// sent.
				boolean isPaySupported = JGApplication.api.getWXAppSupportAPI() >= 570425345;
				if (!isPaySupported){
					ToastUtil.showShort(RechargeActivity.this,"当前微信版本不支持微信支付，请更换版本!");
				} else {
					// The ip sent with the order depends on the network type: the Wi-Fi address on
					// "wifi", getLocalIp on "数据". Any other type only shows a toast, and the
					// button stays enabled.
					if (GetNetype.getNetype(RechargeActivity.this)
							.equals("wifi")) {
						ip = GetNetype.getwifiIp(RechargeActivity.this);
						// The button is disabled and relabelled so a second tap cannot start a
						// duplicate order; DownWXRayTask.onPostExecute re-enables it in every
						// branch.
						bt_payment.setEnabled(false);
						bt_payment.setBackgroundColor(Color.parseColor("#bb7d3b"));
						bt_payment.setText("正在支付");
						new DownWXRayTask().execute();
					} else if (GetNetype.getNetype(RechargeActivity.this)
							.equals("数据")) {
						ip = GetNetype.getLocalIp();
						bt_payment.setEnabled(false);
						bt_payment.setBackgroundColor(Color.parseColor("#bb7d3b"));
						bt_payment.setText("正在支付");
						new DownWXRayTask().execute();
					} else {
						ToastUtil.showShort(RechargeActivity.this,"网络异常,请检查网络"+ GetNetype
								.getLocalIp());

					}
				}

			}else if(orderType.equals("2")) {

				bt_payment.setEnabled(false);
				bt_payment.setBackgroundColor(Color.parseColor("#bb7d3b"));
				bt_payment.setText("正在支付");
				// The Alipay order needs no ip, so no network-type check is made here.
				new DownAlipayRayTask().execute();

			}
			break;
		}
	}
	/**
	 * Posts getType, memberID and source to getOpenGrade. On status "1" it reads setGrade and adds
	 * each data item to type. Any exception is printed and leaves type as far as it got.
	 * onPostExecute runs either way, so a failure just yields fewer or no type buttons.
	 */
	private class DownTypeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String url1 = InterfaceUrl.FZurl
					+ getResources().getString(R.string.getOpenGrade);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url1)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer temp = new StringBuffer();
				temp.append("getType").append("=").append(jumpmark);
				temp.append("&memberID").append("=")
						.append(db.getUserInfo().userId);
                temp.append("&source").append("=")
                        .append(source);
				byte[] bypes = temp.toString().getBytes();
				conn.getOutputStream().write(bypes);
				// getResponseCode sends the request. A non-200 code skips parsing, but the
				// connection is still disconnected.
				int code = conn.getResponseCode();

				if (code == 200) {
					InputStream inputStream = conn.getInputStream();
					String result = LiuZhuanChuan.inputStream2String(inputStream);
					Log.e("开通会员", result + "-----开通会员----");
					JSONObject mJsonObject1 = new JSONObject(result);
					String status = mJsonObject1.getString("status");
					if (status.equals("1")) {
						JSONArray jsonArr = mJsonObject1.getJSONArray("data");
						grade = mJsonObject1.getString("setGrade");
						for (int j = 0; j < jsonArr.length(); j++) {
							PriceClass pc = new PriceClass();
							JSONObject jsonObject = jsonArr.getJSONObject(j);
							String memberType = jsonObject
									.getString("memberType");
							String gradeName = jsonObject
									.getString("gradeName");
							// The value is discarded, but getString throws when "remark" is
							// missing, which ends the loop and keeps only the items added before
							// it.
							jsonObject.getString("remark");
                            String htmlRemark = jsonObject.getString("htmlRemark");
							pc.setId(memberType);
							pc.setName(gradeName);
							// The HTML remark travels in child so openTypeView can pack it into
							// the button tag.
							pc.setChild(htmlRemark);
							type.add(pc);

						}

					}
					if (inputStream != null) {
						inputStream.close();
					}
				}
				conn.disconnect();
			} catch (Exception e) {
				System.out.println("-----" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// openTypeView sets memberTypeId to the first type before DownTimeTask starts, so the
			// first length request is already for the default type.
			openTypeView();
			new DownTimeTask().execute();
		}
	}
	/**
	 * Builds the type buttons, two per row, inside typeView, then selects the first one and loads
	 * its remark. It does not start a length request for that default; onPostExecute starts it.
	 */
	private void openTypeView() {
		final LinearLayout parentLL = (LinearLayout) findViewById(R.id.typeView);
		int line = 2; //一行2个
		LinearLayout.LayoutParams layoutParams1 =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(20,3,0,3);
		//动态宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each button gets half of what is left beside the label, minus 30. Example: a screen 1080
		// wide and a label 200 wide give (1080-200)/2-30 = 410.
		int btnWidth = (dm.widthPixels-tv_typelength.getWidth())/2-30;
		// Buttons take the height of the WeChat payment option so the two rows line up.
		int btnHeight = tv_wx_pay.getHeight();

		int count = 0;
		for (int i =0; i < type.size(); i++) {
			String btnName = type.get(i).getName();
			LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight=1.0f;
			count++;
			layoutParams.width = btnWidth;
			layoutParams.height = btnHeight;
			layoutParams.setMargins(20,5,0,5);
			final TextView childBtn = (TextView)LayoutInflater.from(this)
					.inflate(R.layout.content_botton, null);
			childBtn.setText(btnName);
			// Id, name and HTML remark are joined with ";,;" so one tag carries all three; both
			// the click listener and the default selection split it back.
			childBtn.setTag(type.get(i).getId()+ ";,;"+type.get(i).getName()+";,;"+type.get(i).getChild());
			Log.e("加载会员介绍",childBtn.getTag().toString()+"-----加载会员介绍--------");
			childBtn.setLayoutParams(layoutParams);
			childBtns.add(childBtn);
			childBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The limit of -1 keeps trailing empty fields, so split[2] exists even when
					// the remark is empty: "3;,;Gold;,;" gives ["3", "Gold", ""].
					String[] split = view.getTag().toString().split(";,;", -1);
					memberTypeId=split[0];
					memberTypeName=split[1];
                    mHtmlRemark.loadDataWithBaseURL(null, split[2], "text/html", "UTF-8",
                            null); 
					 // Reloads the lengths for the new type; DownTimeTask then rebuilds the length
					 // row and refreshes the price.
					 new DownTimeTask().execute();
					//先把所有父容器中的子linearlayout中的子textview取消选中状态
					for(int i=0;i<parentLL.getChildCount();i++){
						if(parentLL.getChildAt(i) instanceof LinearLayout){
							LinearLayout mRadioGroup=(LinearLayout)parentLL.getChildAt(i);
							for(int d=0;d<mRadioGroup.getChildCount();d++){
								if(mRadioGroup.getChildAt(d) instanceof TextView){
									TextView tv = (TextView) mRadioGroup.getChildAt(d);
									tv.setSelected(false);
								}
							}
						}

					}
					childBtn.setSelected(true);
				}
			});


			//构建父控件,并添加对应数量的子控件
			if (count >= line){
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(layoutParams1);
				for(TextView childBtns1 : childBtns){
					linearLayout.addView(childBtns1);
				}
				parentLL.addView(linearLayout);
				childBtns.clear();
				count = 0;
			}
		}

		//将最后剩余子控件添加到父控件
		if(!childBtns.isEmpty()){
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams1.setMargins(10,5,5,5);
			linearLayout.setLayoutParams(layoutParams1);
			for (TextView childBtn : childBtns){
				linearLayout.addView(childBtn);
			}
			parentLL.addView(linearLayout);
			childBtns.clear();
		}
		Log.e("开通会员默认",parentLL.getChildCount()+"-------------");
		// Only index 0 of the first row is taken, so the first type becomes the default; with no
		// types loaded, memberTypeId stays empty.
		if(parentLL.getChildCount()>0){
			View mRadioGroupw=parentLL.getChildAt(0);
			Log.e("开通会员默认", mRadioGroupw+"-------view------");
			if(mRadioGroupw instanceof LinearLayout){
				LinearLayout mRadioGroup=(LinearLayout)parentLL.getChildAt(0);
				Log.e("开通会员默认", mRadioGroup+"-------mRadioGroup------");
				for(int d=0;d<1;d++){
					if(mRadioGroup.getChildAt(d) instanceof TextView){
						TextView tv = (TextView) mRadioGroup.getChildAt(d);
						tv.setSelected(true);
						String[] split = tv.getTag().toString().split(";,;", -1);
						memberTypeId=split[0];
						memberTypeName=split[1];
						mHtmlRemark.loadDataWithBaseURL(null, split[2], "text/html", "UTF-8",
                                null);
					}
				}
			}
		}
	}
	/**
	 * Posts the current memberTypeId to getOpenLength and, on status "1", replaces time with the
	 * returned lengths. Other statuses and exceptions leave time unchanged, so the previous
	 * lengths are rebuilt.
	 */
	private class DownTimeTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String url1 = InterfaceUrl.FZurl
					+ getResources().getString(R.string.getOpenLength);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url1)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer temp = new StringBuffer();
				temp.append("memberType").append("=").append(memberTypeId);

				byte[] bypes = temp.toString().getBytes();
				conn.getOutputStream().write(bypes);
				int code = conn.getResponseCode();

				if (code == 200) {
					InputStream inputStream = conn.getInputStream();
					String result = LiuZhuanChuan.inputStream2String(inputStream);
					JSONObject mJsonObject1 = new JSONObject(result);
					String status = mJsonObject1.getString("status");
					if (status.equals("1")) {
						time.clear();
						JSONArray jsonArr = mJsonObject1.getJSONArray("data");
						for (int j = 0; j < jsonArr.length(); j++) {
							PriceClass pc = new PriceClass();
							JSONObject jsonObject = jsonArr.getJSONObject(j);
							// These locals shadow the fields of the same name; the fields are only
							// set later, by openLengthView and the click listener.
							String openLengthId = jsonObject
									.getString("openLengthId");
							String openLengthName = jsonObject
									.getString("openLengthName");
                            pc.setId(openLengthId);
							pc.setName(openLengthName);
							time.add(pc);
						}
					}
					if (inputStream != null) {
						inputStream.close();
					}
				}
				conn.disconnect();

			} catch (Exception e) {
				System.out.println("-----" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The lengths are rebuilt first because openLengthView selects the default
			// openLengthId that getPrice sends.
			openLengthView();
			getPrice();

		}

	}
	/**
	 * Fills contentView with length buttons, three per row. It removes the old buttons first
	 * because it runs again after every type change, and it selects the first length.
	 */
	private void openLengthView() {
		LinearLayout parentLL = (LinearLayout) findViewById(R.id.contentView);
		int line = 3; //一行3个

		LinearLayout.LayoutParams layoutParams1 =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(10,3,10,3);
		//动态宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width follows the same formula as openTypeView, measured against tv_timelength.
		int btnWidth = (dm.widthPixels-tv_timelength.getWidth())/2-30;
		int btnHeight = tv_wx_pay.getHeight();
		// Drops any buttons left over from an earlier build so they are not added to the new rows.
		timeBtns.clear();
		int count = 0;
		parentLL.removeAllViews();
		for (int i =0; i < time.size(); i++) {
			String btnName = time.get(i).getName();
			LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight=1.0f;
			count++;
			layoutParams.width = btnWidth;
			layoutParams.height = btnHeight;
			layoutParams.setMargins(10,5,5,5);
			final TextView childBtn = (TextView)LayoutInflater.from(this)
					.inflate(R.layout.content_botton, null);
			childBtn.setText(btnName);
			// Tag format is "id;name"; the click listener splits it on ";" to restore the two
			// fields.
			childBtn.setTag(time.get(i).getId()+";"+time.get(i).getName());
			childBtn.setLayoutParams(layoutParams);
			// The first length is preselected and stored, so a price can be fetched without a tap.
			// When time is empty, openLengthId keeps its previous value.
			if(i==0){
				childBtn.setSelected(true);
				openLengthId = time.get(i).getId();
				openLengthName = time.get(i).getName();
			}
			timeBtns.add(childBtn);
			childBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					String[] split = view.getTag().toString().split(";");
					openLengthId=split[0];
					openLengthName=split[1];
					// Only the length changes here, so the price is refreshed for the current
					// memberTypeId without reloading the lengths.
					getPrice();
					//先把所有父容器中的子linearlayout中的子textview取消选中状态
					for(int i=0;i<parentLL.getChildCount();i++){
						if(parentLL.getChildAt(i) instanceof LinearLayout){
							LinearLayout mRadioGroup=(LinearLayout)parentLL.getChildAt(i);
							for(int d=0;d<mRadioGroup.getChildCount();d++){
								if(mRadioGroup.getChildAt(d) instanceof TextView){
                                    TextView tv = (TextView) mRadioGroup.getChildAt(d);
									tv.setSelected(false);
								}
							}
						}

					}
					childBtn.setSelected(true);
				}
			});

			//构建父控件,并添加对应数量的子控件
			if (count >= line){
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(layoutParams1);
				for(TextView childBtns1 : timeBtns){
					linearLayout.addView(childBtns1);
				}
				parentLL.addView(linearLayout);
				timeBtns.clear();
				count = 0;
			}
		}

		//将最后剩余子控件添加到父控件
		if(!timeBtns.isEmpty()){
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(layoutParams1);
			for (TextView childBtn : timeBtns){
				linearLayout.addView(childBtn);
			}
			parentLL.addView(linearLayout);
			timeBtns.clear();
		}

	}
	/**
	 * Posts memberType and openLengthId to getOpenPrice with a 40-second timeout. The handler's
	 * callbacks update the price views directly. Statuses -1, -2 and -3 only show a toast; any
	 * other status shows the first data entry's prices.
	 */
	private void getPrice() {
		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.getOpenPrice);

			RequestParams params = new RequestParams();
		try {

			params.put("memberType", memberTypeId);
			params.put("openLengthId",openLengthId);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);
			client.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
									ToastUtil.showShort(RechargeActivity.this,"当前网络不佳,请稍后再试!");

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
											  byte[] arg2) {
								try {
									String result = new String(arg2);
									JSONObject mJsonObject1 = new JSONObject(result);

								String status = mJsonObject1.getString("status");
								if (status.equals("-1")) {
									ToastUtil.showShort(RechargeActivity.this,"请选择会员类型（等级）或开通时长!");

								} else if (status.equals("-2")) {
									ToastUtil.showShort(RechargeActivity.this,"获取失败！");

								} else if (status.equals("-3")) {

									ToastUtil.showShort(RechargeActivity.this, "没有数据!");

								} else {
									JSONArray jsonArr = mJsonObject1.getJSONArray("data");
									// Only the first entry is read. An empty array throws
									// JSONException, which the catch below turns into a toast.
									JSONObject jsonObject = jsonArr.getJSONObject(0);

									String originalPrice = jsonObject.getString("originalPrice");
									String currentPrice = jsonObject.getString("currentPrice");
									tv_original_money.setText(originalPrice);
									tv_current_money.setText(currentPrice);
									// An empty current price means no discount: the original price
									// is shown red and plain. Otherwise it is grey with a
									// strike-through beside the current price.
									if (currentPrice.equals("")) {
										tv_original_money.setTextColor(Color.RED);//设置字体颜色为红色
										tv_original_money.getPaint().setFlags(0);
									} else {
										tv_original_money.setTextColor(Color.GRAY);//设置字体颜色为灰色
										tv_original_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
										tv_original_money.getPaint().setAntiAlias(true);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showShort(RechargeActivity.this,"当前网络不佳,请稍后再试!");

							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// Catches failures while building or sending the request, as opposed to failures in
			// the response handler.
			ToastUtil.showShort(RechargeActivity.this,"服务器繁忙,请稍后再试!");

		}
	}

	/***
	 *
	 *微信支付
	 */
	private class DownWXRayTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts ip, the chosen length and type, orderType, memberID and mobile to the pay
		 * endpoint. A 200 reply is kept in rayArr and parsed into wxray. An exception empties
		 * both. A non-200 reply leaves them as an earlier call left them.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url1 = InterfaceUrl.FZurl
					+ getResources().getString(R.string.pay);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url1)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer temp = new StringBuffer();
				temp.append("ip").append("=").append(ip);
				temp.append("&openLengthId").append("=").append(openLengthId);
				temp.append("&memberType").append("=").append(memberTypeId);
				temp.append("&orderType").append("=").append(orderType);
				temp.append("&openLengthName").append("=").append(openLengthName);
				temp.append("&memberID").append("=").append(db.getUserInfo().userId);
				temp.append("&mobile").append("=").append(db.getUserInfo().userPhone);

				byte[] bypes = temp.toString().getBytes();
				conn.getOutputStream().write(bypes);
				int code = conn.getResponseCode();

				if (code == 200) {
					InputStream inputStream = conn.getInputStream();
					rayArr = LiuZhuanChuan.inputStream2String(inputStream);
					// The response stream has already been read, so the saved text is wrapped
					// again as UTF-8 bytes for the parser.
					InputStream inputStream2 = new ByteArrayInputStream(
							rayArr.getBytes("UTF-8"));
					wxray = WXRayXml.parseClassXML(inputStream2);

					if (inputStream != null) {
						inputStream.close();
					}
					if (inputStream2 != null) {
						inputStream2.close();
					}
				}

				conn.disconnect();
			} catch (Exception e) {
				rayArr = "";
				wxray = new RayDTO();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A "FAIL" code shows the server message. If the request or the parsing failed, wxray
			// and rayArr are emptied, so the failure falls through to the rayArr
			// check.
			if ("FAIL".equals(wxray.return_code)) {
				bt_payment.setEnabled(true);
				bt_payment.setBackgroundColor(getResources().getColor(R.color.tintgreen));
				bt_payment.setText("去支付");
				ToastUtil.showShort(RechargeActivity.this,wxray.return_msg);
			}else{
				if (!rayArr.equals("")) {
					// The payment request is built from the parsed order fields; sendReq hands it
					// to WeChat, and this activity only records the order details.
					PayReq req = new PayReq();
					req.appId = wxray.appid;
					req.partnerId = wxray.partnerid;
					req.prepayId = wxray.prepayid;
					req.nonceStr = wxray.nonce_str;
					req.timeStamp = wxray.timestamp;
					req.packageValue = wxray.packageValue;
					req.sign = wxray.sign;
					req.extData = "app data"; // optional
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					JGApplication.api.sendReq(req);
					// The order number and the chosen type and length are copied into static
					// WXCallBack fields, with mark set to "2".
					WXCallBack.outTradeNo=wxray.orderNum;
					WXCallBack.memberTypeId=memberTypeId;
					WXCallBack.memberType=memberTypeName;
					WXCallBack.openLengthId=openLengthId;
					WXCallBack.openLength=openLengthName;
					WXCallBack.mark="2";
					// The button is re-enabled as soon as the request is handed off, without
					// waiting for the payment result.
					bt_payment.setEnabled(true);
					bt_payment.setBackgroundColor(getResources().getColor(R.color.tintgreen));
					bt_payment.setText("去支付");

				} else {
					ToastUtil.showShort(RechargeActivity.this,"支付失败！");

					bt_payment.setEnabled(true);
					bt_payment.setBackgroundColor(getResources().getColor(R.color.tintgreen));
					bt_payment.setText("去支付");

				}
			}
		}
	}
	/***
	 *
	 * 支付宝支付
	 */
	private class DownAlipayRayTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Same request pattern as the WeChat task, but without ip and with gradeName added, sent
		 * to the aliPay endpoint. The reply is parsed into alipayray, and an exception empties
		 * alipayArr and alipayray.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url1 = InterfaceUrl.FZurl
					+ getResources().getString(R.string.aliPay);
			try {

				HttpURLConnection conn = (HttpURLConnection) new URL(url1)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer temp = new StringBuffer();
				temp.append("openLengthId").append("=").append(openLengthId);
				temp.append("&memberType").append("=").append(memberTypeId);
				temp.append("&orderType").append("=").append(orderType);
				temp.append("&memberID").append("=").append(db.getUserInfo().userId);
				temp.append("&mobile").append("=").append(db.getUserInfo().userPhone);
				temp.append("&gradeName").append("=").append(memberTypeName);
				temp.append("&openLengthName").append("=").append(openLengthName);

				byte[] bypes = temp.toString().getBytes();
				conn.getOutputStream().write(bypes);
				int code = conn.getResponseCode();
				if (code == 200) {

					InputStream inputStream = conn.getInputStream();
					alipayArr = LiuZhuanChuan.inputStream2String(inputStream);
					InputStream inputStream2 = new ByteArrayInputStream(
							alipayArr.getBytes("UTF-8"));
					alipayray = AlipayRayXml.parseClassXML(inputStream2);
					if (inputStream != null) {
						inputStream.close();
					}
					if (inputStream2 != null) {
						inputStream2.close();
					}
				}

				conn.disconnect();
			} catch (Exception e) {
				alipayArr = "";
				alipayray = new RayDTO();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The button is restored before the result is checked, so it returns to its normal
			// state in every branch.
			bt_payment.setEnabled(true);
			bt_payment.setBackgroundColor(getResources().getColor(R.color.tintgreen));
			bt_payment.setText("去支付");
			// "ERROR" shows the server message. An empty alipayArr, after an exception, shows
			// nothing and starts no payment.
			if ("ERROR".equals(alipayray.return_code)) {
				ToastUtil.showShort(RechargeActivity.this,alipayray.return_msg);
			}else {
				if (!alipayArr.equals("")) {

						// payV2 blocks until the user finishes in the Alipay SDK, so it runs on
						// its own thread. It receives the order string from the sign field, and
						// its result map is posted to mHandler under SDK_PAY_FLAG.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(RechargeActivity.this);
								Map<String, String> result = alipay.payV2(alipayray.sign, true);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// must异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();

					// These fields are set on the UI thread right after the thread starts, so
					// uploadClick can read outTradeNo when mHandler reports a failure.
					WXCallBack.outTradeNo=alipayray.orderNum;
					WXCallBack.memberTypeId=memberTypeId;
					WXCallBack.memberType=memberTypeName;
					WXCallBack.openLengthId=openLengthId;
					WXCallBack.openLength=openLengthName;
					WXCallBack.mark="2";
				}
			}
		}
	}
	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread, where toasts and startActivity are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息
					// Only status "9000" counts as success and opens WXPayEntryActivity; any other
					// status, cancellation included, is reported through uploadClick("0").
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

						Intent intent=new Intent(RechargeActivity.this,WXPayEntryActivity.class);
						startActivity(intent);
					} else {
						// 判断resultStatus 为非9000则代表支付失败
						Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						// Reports the failed order using WXCallBack.outTradeNo, which was set when
						// the Alipay payment started.
						uploadClick("0");
					}
					break;
				}
			}
		}
	};
	/**
	 * 支付失败，上传失败订单
	 */
	public void uploadClick(String s) {

		// Posts memberID, mobile, the order number from WXCallBack and the given dealType to
		// dealFailOrder. Both response callbacks are empty, and any exception is swallowed, so the
		// caller never learns the outcome.
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.dealFailOrder);

		RequestParams params = new RequestParams();
		try {
			params.put("memberID", db.getUserInfo().userId);
			params.put("mobile", db.getUserInfo().userPhone);
			params.put("outTradeNo", WXCallBack.outTradeNo);
			params.put("dealType", s);


			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1,
									  byte[] arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
									  byte[] arg2) {

				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors leftCilckListener for the hardware back key and returns true so the default back
		// handling does not also finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 按返回键操作
            if (jumpmark.equals("4")) {
                Intent tin = new Intent(RechargeActivity.this, MainActivity.class);
                startActivity(tin);
                finish();
            } else {
                finish();
            }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume, so each visit to the screen is timed
		// as one page view.
		MobclickAgent.onPageEnd("开通会员");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("开通会员");
		MobclickAgent.onResume(this);
	}
}
