/*
 * Registers a new account by phone number in two steps. Tapping the send button calls getCode,
 * which posts the phone to the server, stores the returned SMS code and the phone in the fields
 * code and codePhone, and starts a 60-second countdown on that button. Tapping register runs local
 * checks in onClick, compares the typed code and phone with those stored fields, and then
 * uploadClick posts the credentials. On success, uploadClick replaces all local DbHelper rows with
 * the new user and opens PerfectInfoActivity. The register button state and progressDialog are
 * shared between onClick and the async handlers, which re-enable the button on each handled
 * failure path.
 */
package com.example.zxwfz.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.ClearWriteEditText;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener {
	private Button btn_login, btn_reg, btn_code;
	private ClearWriteEditText et_userpass;
	private ClearWriteEditText et_username, et_recommended_person;
	private EditText et_code;
	/**
	 * Created in initView with a 60000 ms total and 1000 ms ticks, and started only after the
	 * server has returned a code.
	 */
	private TimeCount time;
	private ProgressDialog progressDialog;

	/**
	 * Holds the last code the server returned; it stays empty until a getCode call succeeds, so no
	 * typed code can match before then.
	 */
	private String code = "";
	/**
	 * Holds the phone the stored code was sent to, so a code cannot be reused with a different
	 * number.
	 */
	private String codePhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		SysApplication.getInstance().addActivity(this);
		// An exception during view setup shows a toast instead of crashing the activity.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(RegistrationActivity.this, "当前网络不佳，请稍后重试");
		}
	}

	private void initView() {
		initTitle();
		// onTick divides the remaining milliseconds by 1000 with integer division, so 59999 ms
		// left shows as 59.
		time = new TimeCount(60000, 1000);
		et_username = (ClearWriteEditText) findViewById(R.id.et_username);
		et_userpass = (ClearWriteEditText) findViewById(R.id.et_userpass);
		et_recommended_person = (ClearWriteEditText) findViewById(R.id.et_recommended_person);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (Button) findViewById(R.id.bt_sendcode);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_login = (Button) findViewById(R.id.btn_login);

		btn_reg.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_code.setOnClickListener(this);

		// The two buttons act as tabs, and register starts as the selected one.
		btn_login.setSelected(false);
		btn_reg.setSelected(true);
	}

	/**
	 * Only the title's left image reacts; any other view id passed here is ignored.
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
				finish();
			}
		}
	};

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_sendcode:
				// A code is requested only for a non-empty number that passes
				// CheckPhoneFormatUtil.
				String mobileno = et_username.getText().toString();
				if (mobileno.equals("")) {
					ToastUtil.showShort(RegistrationActivity.this, "请先输入手机号");
				} else {
					if (CheckPhoneFormatUtil.isPhoneNumberValid(mobileno)) {
						getCode(mobileno);
					} else {
						ToastUtil.showShort(RegistrationActivity.this, "手机号格式有误！");
					}
				}
				break;
			case R.id.btn_login:
				btn_login.setSelected(true);
				btn_reg.setSelected(false);
				startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
				finish();
				break;

			case R.id.btn_reg:
				btn_login.setSelected(false);
				btn_reg.setSelected(true);
				// Checks run in order and stop at the first failure: empty phone, phone format,
				// empty password, password length, and then the entered code.
				if (et_username.getText().toString().equals("")) {
					ToastUtil.showShort(RegistrationActivity.this, "请填写您的手机号!");
				} else if (!CheckPhoneFormatUtil.isPhoneNumberValid(et_username.getText().toString())) {
					ToastUtil.showShort(RegistrationActivity.this, "手机格式不正确!");
				} else if (et_userpass.getText().toString().equals("")) {
					ToastUtil.showShort(RegistrationActivity.this, "请填写您的密码!");
				} else if (et_userpass.length() < 6 || et_userpass.length() > 20) {
					ToastUtil.showShort(RegistrationActivity.this, "密码长度为6-14字符!");
				} else {
					if (CheckPhoneFormatUtil.isPhoneNumberValid(et_username.getText().toString())) {
						if ("".equals(et_code.getText().toString())) {
							ToastUtil.showShort(RegistrationActivity.this, "请先获取验证码!");
						} else {
							// The dialog is shown before the comparison. A mismatch dismisses it
							// at once, and a match leaves it open for uploadClick's handlers to
							// dismiss.
							showDialog();

							// If the number is changed after a code arrives, codePhone no longer
							// matches, so a new code must be fetched for the new number.
							if (code.equals(et_code.getText().toString())
									&& codePhone.equals(et_username.getText().toString())) {
								// Disabling the button blocks a second submission while the
								// request runs, and the response handlers restore it.
								btn_reg.setEnabled(false);
								btn_reg.setText("正在注册");
								uploadClick(et_username.getText().toString(), et_userpass.getText().toString(),
										et_recommended_person.getText().toString());
							} else {
								progressDialog.dismiss();
								ToastUtil.showShort(RegistrationActivity.this, "验证码有误，请重新输入!");
							}
						}
					} else {
						ToastUtil.showShort(RegistrationActivity.this, "您输入的手机号码格式有误!");
					}
				}
				break;
		}
	}

	/**
	 * Locks the send button and shows the remaining seconds until the countdown ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重新获取验证码");
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is turned off on each tick, and onFinish restores it together with the
			// retry text.
			btn_code.setClickable(false);
			btn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void getCode(final String phone) {
		// The endpoint is the InterfaceUrl.FZurl base plus a path from the string resources.
		String getCodeUrl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMsgCode);
		RequestParams params = new RequestParams();

		try {
			params.put("Phone", phone);
			params.put("isCheckUser", 1);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.setTimeout(40000);
			asyncHttpClient.post(getCodeUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(RegistrationActivity.this, "网络异常，请检查网络!");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] ResponseBody) {
					try {
						String response = new String(ResponseBody);
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						// Statuses -1, -2 and -3 each show a toast. Any other status is treated as
						// success, and the code is read from data[0].code. A missing field throws
						// JSONException and shows the failure toast.
						if (status.equals("-1")) {
							ToastUtil.showShort(RegistrationActivity.this, "手机号为空或手机号格式错误!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(RegistrationActivity.this, "用户已存在！");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(RegistrationActivity.this, "发送失败!");
						} else {
							JSONObject jsonObject_code = new JSONObject(response);
							JSONArray jsonArray = jsonObject_code.getJSONArray("data");
							JSONObject jsonObject2 = jsonArray.getJSONObject(0);
							String codeStr = jsonObject2.getString("code");
							// The timer and both fields change only after the code has been
							// parsed, so a parse failure keeps the previous code and phone.
							time.start();
							code = codeStr;
							codePhone = phone;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(RegistrationActivity.this, "注册失败,请稍后再试!");
					}
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(RegistrationActivity.this, "服务器繁忙,请稍后再试!");
		}
	}

	public void uploadClick(String strRegPhone, String password, String param) {
		String regJPushUrl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_reg);
		RequestParams params = new RequestParams();
		try {
			params.put("tel", strRegPhone);
			params.put("password", password);
			// The optional referrer field is sent even when it is an empty string.
			params.put("recommendPhone", param);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.setTimeout(40000);
			asyncHttpClient.post(regJPushUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					progressDialog.dismiss();
					ToastUtil.showShort(RegistrationActivity.this, "网络错误！");
					btn_reg.setEnabled(true);
					btn_reg.setText("注册");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] ResponseBody) {
					// The dialog is dismissed first because every branch below ends the wait.
					progressDialog.dismiss();
					try {
						String response = new String(ResponseBody);

						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(RegistrationActivity.this, "注册手机号或密码为空!");
							btn_reg.setEnabled(true);
							btn_reg.setText("注册");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(RegistrationActivity.this, "注册失败，请稍候再试！");
							btn_reg.setEnabled(true);
							btn_reg.setText("注册");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(RegistrationActivity.this, "已存在该手机号的会员!");
							btn_reg.setEnabled(true);
							btn_reg.setText("注册");
						} else {

							JSONObject jsonObject_data = new JSONObject(response);
							JSONArray jsonArray_data = jsonObject_data.getJSONArray("data");
							JSONObject jsonObject_reg = jsonArray_data.getJSONObject(0);
							// Only userid is kept from data[0]. The two reads below exist to fail
							// fast.
							String userid = jsonObject_reg.getString("userid");
							// required fields; a missing one aborts via JSONException
							jsonObject_reg.getString("mobile");
							jsonObject_reg.getString("hx_password");

							// The stored value is a Base64 encoding of the password the user
							// typed, not the hx_password returned by the server.
							String hxpassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
							Log.d("main", "登录聊天服务器成功！");
							DbHelper dbHelper = new DbHelper(RegistrationActivity.this);
							// Clearing the table before the insert leaves exactly one row, for
							// this new user, with every extra column blank.
							dbHelper.deleteAll();
							dbHelper.insert(userid, strRegPhone, hxpassword, "", "", "", "", "", "", "", "", "", "", "", "", "");
							AccessRecord.hxID = "";// 初始化值
							// Hides the soft keyboard using the decor view's window token before
							// the screen is left.
							View view = RegistrationActivity.this.getWindow().peekDecorView();
							InputMethodManager imm = (InputMethodManager) RegistrationActivity.this
									.getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
							// The activity finishes and the next one is started, and the success
							// toast is posted with runOnUiThread.
							finish();
							startActivity(new Intent(RegistrationActivity.this, PerfectInfoActivity.class));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showShort(RegistrationActivity.this, "恭喜注册成功！");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed success response restores the register button so the user
						// can retry.
						btn_reg.setEnabled(true);
						btn_reg.setText("注册");
					}
				}
			});
		} catch (Exception e) {
			// An exception while building or sending the request also restores the button.
			btn_reg.setEnabled(true);
			btn_reg.setText("注册");
		}
	}

	/**
	 * Each call creates a new dialog and replaces the field. It cannot be cancelled, so it stays
	 * open until code dismisses it.
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired: onResume starts the same page name that onPause ends.
		MobclickAgent.onPageEnd("注册界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册界面");
		MobclickAgent.onResume(this);
	}
}
