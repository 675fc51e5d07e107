/*
 * Screen where the signed-in user enters a recipient's phone number and posts a share record to
 * the server. The record holds the user's stored phone, the recipient, and the URL and send type
 * taken from the launching intent. Views are wired only if a network connection exists when the
 * screen is created. A server status of "1" returns RESULT_OK and closes the screen. Every other
 * outcome shows a message, and most of them restore the share button.
 */
package com.example.zxwfz.my;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.ClearWriteEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信分享界面
 */
public class MySmsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Built when the activity object is constructed; initView uses it to read the stored user's
	 * phone.
	 */
	private DbHelper db = new DbHelper(this);
	private ClearWriteEditText et_userphone;
	private Button btn_share;
	/**
	 * Stays null when no user record exists, and is then posted as selfPhone unchanged.
	 */
	private String phone;
	private String Url;
	private String sendType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_share);
		SysApplication.getInstance().addActivity(this);
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Without a connection only a toast is shown: initView never runs, so the share button
		// gets no click listener.
		if (networkInfo != null && networkInfo.isAvailable()) {
			try {
				initView();
			} catch (Exception e) {
				ToastUtil.showShort(MySmsActivity.this, "当前网络不佳，请稍后重试");
			}
		} else {
			Toast.makeText(this, "网络未连接，请检查后重试！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 初始化控件和布局
	 */
	private void initView() {
		initTitle();
		// A positive result is taken to mean a stored user exists before its phone is read.
		if (db.selectById() > 0) {
			phone = db.getUserInfo().userPhone;
		}
		Intent intent = getIntent();
		Url = intent.getStringExtra("Url");
		sendType = intent.getStringExtra("sendType");
		// getStringExtra returns null when the extra is absent, so it is normalized to an empty
		// string before being posted.
		if (sendType == null) {
			sendType = "";
		}
		et_userphone = (ClearWriteEditText) findViewById(R.id.et_username);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

	}

	/**
	 * 初始化 头部
	 */
	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("短信分享");

	}

	private OnClickListener leftCilckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.title_left_imageview) {
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_share) {
			// Emptiness is checked before format so that a blank field gets its own message.
			if (et_userphone.getText().toString().equals("")) {
				ToastUtil.showShort(MySmsActivity.this, "请输入分享人的手机号!");
			} else if (!CheckPhoneFormatUtil.isPhoneNumberValid(et_userphone.getText().toString())) {
				ToastUtil.showShort(MySmsActivity.this, "您输入的手机号码格式有误!");
			} else {
				// The button stays disabled while the request is in flight to block duplicate
				// submissions. Each failure path below sets the label back to "分享" and re-enables
				// it.
				btn_share.setText("正在分享");
				btn_share.setEnabled(false);
				upload(et_userphone.getText().toString());
			}
		}
	}

	/**
	 * 将分享信息提交到服务器
	 */
	private void upload(String invitePhone) {
		// The endpoint is the base URL followed by the path held in a string resource.
		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_shareNode);
		RequestParams params = new RequestParams();
		try {
			params.put("selfPhone", phone);
			params.put("invitePhone", invitePhone);
			params.put("url", Url);
			params.put("sendType", sendType);
			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is in milliseconds, so requests wait up to 40 seconds.
			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {
				/**
				 * 请求成功
				 */
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						// The body is decoded with the platform default charset before JSON
						// parsing.
						String response = new String(responseBody);
						JSONObject json = new JSONObject(response);
						String status = json.getString("status");
						// getString also returns numeric JSON values as text, so a status sent as
						// 1 or "1" both match.
						if (status.equals("1")) {
							View localView = getWindow().peekDecorView();
							InputMethodManager imm = (InputMethodManager) MySmsActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden before finishing so it does not linger over
							// the previous screen.
							imm.hideSoftInputFromWindow(
									localView.getWindowToken(), 0);
							Intent mIntent = new Intent();
							// RESULT_OK lets a caller that started this screen for a result know
							// the share went through.
							MySmsActivity.this.setResult(RESULT_OK, mIntent);
							finish();
							ToastUtil
									.showShort(MySmsActivity.this, "分享成功!");
						} else if (status.equals("-1")) {
							ToastUtil.showShort(MySmsActivity.this, "该会员不存在!");
							btn_share.setText("分享");
							btn_share.setEnabled(true);
						} else if (status.equals("-2")) {
							ToastUtil.showShort(MySmsActivity.this, "错误!");
							btn_share.setText("分享");
							btn_share.setEnabled(true);
						} else if (status.equals("-3")) {
							ToastUtil
									.showShort(MySmsActivity.this, "分享人手机号为空或格式不正确!");
							btn_share.setText("分享");
							btn_share.setEnabled(true);
						} else if (status.equals("-4")) {
							ToastUtil.showShort(MySmsActivity.this,
									"输入的手机号为空或格式不正确!");
							btn_share.setText("分享");
							btn_share.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(MySmsActivity.this, "分享失败,请稍后再试!");
						btn_share.setText("分享");
						btn_share.setEnabled(true);
					}
				}

				/**
				 * 请求失败
				 */
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] error, Throwable e) {
					// Reached on connection errors, timeouts or non-success HTTP status codes.
					ToastUtil.showShort(MySmsActivity.this, "当前网络不佳,请稍后再试!");
					btn_share.setText("分享");
					btn_share.setEnabled(true);

				}

			});
		} catch (Exception e) {
			// Catches exceptions thrown while building the parameters or starting the request.
			ToastUtil.showShort(MySmsActivity.this, "服务器繁忙,请稍后再试!");
			btn_share.setText("分享");
			btn_share.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name, so the analytics time
		// covers the visible period.
		MobclickAgent.onPageEnd("短信分享");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("短信分享");
		MobclickAgent.onResume(this);
	}

}
