/*
 * Runs the login screen. Tapping login checks agreement, phone, password and captcha in turn, then
 * posts the credentials and device details to the login endpoint with AsyncHttpClient. On a
 * success status it reads the first record of "data", clears the local database, saves the chat
 * credentials with SPUtils and starts a JMessageClient login without waiting for it. It then
 * writes the user row through DbHelper and leaves the screen. The logout extra decides whether the
 * title back image, the back key and a completed login reopen MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.example.zxwfz.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.Code;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.tellalin.toolkit.util.SPUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.ClearWriteEditText;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener{

	private ClearWriteEditText et_username;
	private ClearWriteEditText et_userpass;
	private ImageView iv_getcode;
	private EditText et_code;
	private Button btn_login;
	private Button btn_reg;
	
	private CheckBox checkbox1;
	/**
	 * Read from the "clientid" preference in onCreate, or empty if none is stored; it is sent as
	 * clientID and written into the local user row.
	 */
	private String clientid = "";//个推
	/**
	 * Set from the "logout" intent extra in initView and false when the extra is absent.
	 */
	boolean logout;
	
	/**
	 * "1" means the terms are accepted and "" means they are not. It starts at "1" to match the
	 * checkbox that initView checks.
	 */
	private String checkbox = "1";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		SysApplication.getInstance().addActivity(this);
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"sharedPreferences", Context.MODE_PRIVATE);
		clientid = sharedPreferences.getString("clientid", "");
		
		// Any exception while wiring the views only shows a toast, so the screen can be left
		// partly set up.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(LoginActivity.this, "当前网络不佳，请稍后重试");
		}
	}
	
	private void initView() {
		
		logout = getIntent().getBooleanExtra("logout", false);
		
		initTitle();
		
		//点击查看用户同意条款
		findViewById(R.id.user_agreement_clause).setOnClickListener(this);
		//忘记密码
		findViewById(R.id.tv_forgetpass).setOnClickListener(this);
		
		et_username = (ClearWriteEditText) findViewById(R.id.et_username);

		et_userpass = (ClearWriteEditText) findViewById(R.id.et_userpass);

		et_code = (EditText) findViewById(R.id.et_code);
		iv_getcode = (ImageView) findViewById(R.id.iv_getcode);

		btn_login = (Button) findViewById(R.id.btn_login);

		btn_reg = (Button) findViewById(R.id.btn_reg);
		
		checkbox1 = (CheckBox)findViewById(R.id.checkbox);
		// setChecked does not fire the click listener, so checkbox keeps its initial "1" here.
		checkbox1.setChecked(true);
		checkbox1.setOnClickListener(new MyCheckBoxOnClickListenter());
		
		// The login check compares the typed code with Code.code, so this image and each refresh
		// on tap go with that value.
		iv_getcode.setImageBitmap(Code.getInstance().createBitmap());
		iv_getcode.setOnClickListener(this);
		
		btn_login.setOnClickListener(this);

		btn_reg.setOnClickListener(this);

		btn_login.setSelected(true);
		btn_reg.setSelected(false);
		
	}
	
	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener).setMiddleTitleText("登录");
	}
	
	/**
	 * Only the title's left image is handled. When the screen was opened after a logout,
	 * MainActivity is brought back before this screen finishes.
	 */
	private OnClickListener leftCilckListener = new OnClickListener() {

		@Override
		public void onClick(View item) {
			switch (item.getId()) {
			case R.id.title_left_imageview:
				if(logout){
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
				break;
			}
		}

	};

	@Override
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.btn_login:
			btn_login.setSelected(true);
			btn_reg.setSelected(false);
			String username = et_username.getText().toString();
			String password = et_userpass.getText().toString();
			String code = et_code.getText().toString();
			// Checks run in this order and only the first failure is shown. For example, an empty
			// phone and an empty password give only the phone message.
			if (checkbox.equals("")) {
				ToastUtil.showShort(LoginActivity.this, "您尚未同意《用户同意条款》!");
			} else if (username.equals("")) {
				ToastUtil.showShort(LoginActivity.this, "请输入您的手机号码!");
			} else if (!CheckPhoneFormatUtil.isPhoneNumberValid(username)) {
				ToastUtil.showShort(LoginActivity.this, "您输入的手机号码格式有误!");
			} else if (password.equals("")) {
				ToastUtil.showShort(LoginActivity.this, "请输入您的密码!");
			} else if (code.equals("")) {
				ToastUtil.showShort(LoginActivity.this, "请输入验证码!");
			} else if (code.equals(Code.code)) {
				btn_login.setText("正在登录");
				// The button stays disabled until a response callback or the outer catch
				// re-enables it, which blocks duplicate submissions.
				btn_login.setEnabled(false);
				uploadClick(username, password);
			} else {
				ToastUtil.showShort(LoginActivity.this, "验证码错误!");
			}
			break;
		case R.id.btn_reg:
			btn_login.setSelected(false);
			btn_reg.setSelected(true);
			startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
			// Finishing takes the login screen off the back stack; the forgot-password branch
			// below does the same.
			finish();
			break;
		case R.id.iv_getcode:
			iv_getcode.setImageBitmap(Code.getInstance().createBitmap());
			break;
			
		case R.id.tv_forgetpass:
			startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
			finish();
			break;
			
		case R.id.user_agreement_clause:
			startActivity(new Intent(LoginActivity.this, MyAboutActivity.class)
					.putExtra("url", "http://app.example/page/serverProtocol.aspx")
					.putExtra("title", "用户同意条款"));
			break;
			
		}
	}
	
	/**
	 * Builds the form from the typed phone and password plus location, version, model, network and
	 * push id taken from AccessRecord and the preferences, then posts it asynchronously.
	 */
	private void uploadClick(final String username, final String password) {

		String url = InterfaceUrl.FZurl
				+ getResources().getString(
						R.string.Interface_login);
		RequestParams params = new RequestParams();
		try {
			params.put("tel", username);
			params.put("password", password);
			
			params.put("log", AccessRecord.longitude);
			params.put("lat", AccessRecord.latitude);
			params.put("termType", "安卓");
			params.put("versions", getResources().getString(R.string.verson_movemain));
			params.put("phoneModel", AccessRecord.phonemodel);
			params.put("networkType", AccessRecord.networkType);
			params.put("systemVersion", android.os.Build.VERSION.RELEASE);
			params.put("isSendSystemMsg", "1");
			params.put("clientID", clientid);
			
			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is 40000 ms, that is 40 seconds, before onFailure can fire for a slow
			// server.
			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ToastUtil.showShort(LoginActivity.this,
							"当前网络不佳,请稍后再试!");
					btn_login.setEnabled(true);
					btn_login.setText("登录");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The button is restored before parsing, so it is usable again whatever the
					// status turns out to be.
					btn_login.setEnabled(true);
					btn_login.setText("登录");

					String json = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// Only "-1" to "-7" are treated as errors. Any other status, such as "0"
						// or "1", falls through to the success branch.
						String status = jsonObject.getString("status");
						if(status.equals("-1")){
							ToastUtil.showShort(LoginActivity.this,"手机号或者密码为空!");
						}else if(status.equals("-2")){
							ToastUtil.showShort(LoginActivity.this,"不存在该用户！");
						}else if(status.equals("-3")){
							ToastUtil.showShort(LoginActivity.this,"密码错误!");
						}else if(status.equals("-4")){
							ToastUtil.showShort(LoginActivity.this,"账号被锁定，不能登录!");
						}else if(status.equals("-5")){
							ToastUtil.showShort(LoginActivity.this,"未审核账号，不能登录!");
						}else if(status.equals("-6")){
							ToastUtil.showShort(LoginActivity.this,"获取环信账号失败!");
						}else if(status.equals("-7")){
							ToastUtil.showShort(LoginActivity.this,"创建环信账号失败!");
						}else{
							
							// Only the first element of "data" is used. A missing array, an empty
							// array or any absent key throws JSONException and ends in the failure
							// toast.
							JSONArray array = new JSONObject(json).getJSONArray("data");
							JSONObject object = array.getJSONObject(0);
							
							String userid = object.getString("userid");
							String mobile = object.getString("mobile");
							String realname = object.getString("realname");
							String headpic = object.getString("headPIC");
							String company_Name = object.getString("company_Name");
							String identityName = object.getString("identityName");
							String isGo = object.getString("isGo");
							String getui_clientID = object.getString("getui_clientID");
							String areaName = object.getString("areaName");
							String viewAD = object.getString("viewAD");
							String setType = object.getString("setType");
							String btnText = object.getString("btnText");
							String btnUrl = object.getString("btnUrl");
							String mobileShop=object.getString("mobileShop");
							//登录后分享的标题和描述
							String shareTitle=object.getString("shareTitle");
							String shareDesc = object.getString("shareDesc");
							//认证图标同步
							String approveIcon = object.getString("approveIcon");
							//造纸标配
							String PaperMainBusiness=object.getString("paperMainBusiness");

							String JGUserName = object.getString("JGUserName");
							String JGPassword = object.getString("JGPassword");
							
							String isAdminMember = object.getString("isAdminMember");
							
							byte[] encode = Base64.encode(password.getBytes(), Base64.DEFAULT);
							String psw = new String(encode);

							MobclickAgent.onProfileSignIn(JGUserName);
							
							// 清空本地业务数据库
							DbHelper helper = new DbHelper(LoginActivity.this);
							// The local database is cleared before the new user's row is inserted
							// below.
							helper.deleteAll();
							
							SPUtils.put(LoginActivity.this, "JGUserName", JGUserName);
							SPUtils.put(LoginActivity.this, "JGPassword", JGPassword);
							SPUtils.put(LoginActivity.this, "isAdminMember", isAdminMember);

							// The login is asynchronous and nothing waits for it, so the activity
							// may already be finished when gotResult runs. Only code 0 refreshes
							// the unread count.
							JMessageClient.login(JGUserName, JGPassword, new BasicCallback() {
								
								@Override
								public void gotResult(int responseCode, String responseMessage) {
									
									if(responseCode==0){
										//设置所有未读消息数量
										JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
									}
									
								}
							});
							
							// The row stores the typed phone number rather than the returned
							// mobile, the Base64 form of the typed password, and empty strings for
							// several columns.
							helper.insert(userid, username, psw, realname, headpic,
									company_Name, identityName, "", "", clientid, areaName,"","","",approveIcon,PaperMainBusiness);
							AccessRecord.hxID = "";
										// When isGo is "1", the profile-completion screen opens.
										// Otherwise MainActivity is started only after a logout.
										// The activity finishes in both cases.
										if (isGo.equals("1")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ToastUtil.showShort(LoginActivity.this, "资料不完整，请先去完善资料！");
												}
											});
											startActivity(new Intent(LoginActivity.this,PerfectInfoActivity.class));
										} else {
											if(logout){
												Intent intent = new Intent(LoginActivity.this, MainActivity.class);
												intent.setAction(Intent.ACTION_MAIN);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										}
										finish();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showShort(LoginActivity.this, "登录失败,请稍后再试!");
								}

							}
						});
			} catch (Exception e) {
				// This catches failures while building or sending the request and restores the
				// login button.
				ToastUtil.showShort(this, "服务器繁忙,请稍后再试!");
				btn_login.setEnabled(true);
				btn_login.setText("登录");
			}

		}

	/**
	 * onPause and onResume pair the page start and end calls so Umeng can time this screen.
	 */
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("登录界面");//统计页面
	    MobclickAgent.onPause(this);
	  }
	  protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("登录界面"); //统计页面
	    MobclickAgent.onResume(this);
	  }
	  
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// After finishing, the event is still passed to super, which also handles the back
			// key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(logout){
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Runs on clicks only and keeps the checkbox field in step with the box. Unchecking it
		 * makes the login check stop at the terms message.
		 */
		class MyCheckBoxOnClickListenter implements OnClickListener {
			@Override
			public void onClick(View v) {
				if(checkbox1.isChecked()){
					checkbox = "1";
					ToastUtil.showShort(LoginActivity.this,"我同意《用户同意条款》!");
				}else{
					checkbox = "";
				}
				
			}
		}

}
